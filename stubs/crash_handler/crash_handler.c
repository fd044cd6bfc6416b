/*
 * Stand-in for libcrash_handler.so, the native crash handler that crashhandler/CrashHandler loads
 * (the real library can't be had). It catches no signal and takes no native dump, so the crash
 * info list is always empty and a Java crash gets CrashHandler's reduced report. What it does for
 * real: it sets the umask, and it lists the process's memory mappings from /proc/self/maps for the
 * report's "[Used libraries]" section. Built by stubs/native_vpn/build.sh with the machine's gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

/* ACH.ANDROID_MAP_INFO_PERMISSION_* bits */
#define PERMISSION_READ 1
#define PERMISSION_WRITE 2
#define PERMISSION_EXECUTE 4
#define MAX_MAPS 1024

static struct map_info {
    unsigned long start, end;
    int permissions;
    char name[256];
} maps[MAX_MAPS];
static int map_count;

JNIEXPORT void JNICALL Java_com_opera_max_crashhandler_NativeUtils_setUmask(JNIEnv *env, jclass cls, jint mask) {
    umask((mode_t) mask);
}

JNIEXPORT void JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_create(JNIEnv *env, jclass cls, jstring path) {
}

JNIEXPORT void JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_handleDumpOnDemand(JNIEnv *env, jclass cls) {
}

JNIEXPORT jobject JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_getCrashInfoList(JNIEnv *env, jclass cls) {
    return NULL;
}

/* No frame is unwound: data comes back as it was given. */
JNIEXPORT jobject JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_getUnwindedLogData(JNIEnv *env, jclass cls,
        jobject data, jobject crash_info, jint frame) {
    return data;
}

JNIEXPORT void JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_regenerateMapInfoList(JNIEnv *env, jclass cls) {
    char line[512], perms[8];
    FILE *f = fopen("/proc/self/maps", "r");
    map_count = 0;
    if (f == NULL) {
        return;
    }
    while (map_count < MAX_MAPS && fgets(line, sizeof line, f) != NULL) {
        struct map_info *m = &maps[map_count];
        m->name[0] = '\0';
        if (sscanf(line, "%lx-%lx %7s %*s %*s %*s %255[^\n]", &m->start, &m->end, perms, m->name) < 3) {
            continue;
        }
        m->permissions = (perms[0] == 'r' ? PERMISSION_READ : 0) | (perms[1] == 'w' ? PERMISSION_WRITE : 0)
                | (perms[2] == 'x' ? PERMISSION_EXECUTE : 0);
        map_count++;
    }
    fclose(f);
}

/* The list in file order, built from its end. */
JNIEXPORT jobject JNICALL Java_com_opera_max_crashhandler_NativeCrashHandler_getMapInfoList(JNIEnv *env, jclass cls) {
    jclass info_class = (*env)->FindClass(env, "com/opera/max/crashhandler/swiggenerated/AndroidMapInfo");
    jmethodID init = (*env)->GetMethodID(env, info_class, "<init>",
            "(JJLjava/lang/String;ILcom/opera/max/crashhandler/swiggenerated/AndroidMapInfo;)V");
    jobject next = NULL;
    int i;
    for (i = map_count - 1; i >= 0; i--) {
        jstring name = (*env)->NewStringUTF(env, maps[i].name);
        jobject info = (*env)->NewObject(env, info_class, init, (jlong) maps[i].start, (jlong) maps[i].end, name,
                (jint) maps[i].permissions, next);
        (*env)->DeleteLocalRef(env, name);
        if (next != NULL) {
            (*env)->DeleteLocalRef(env, next);
        }
        next = info;
    }
    return next;
}

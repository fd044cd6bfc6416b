/*
 * Stand-in for libnative_vpn.so, the data-compressing VPN engine, which can't be had here.
 * It is not the engine: it holds the JNI surface that the app's Java side calls (swig/ and
 * core/vpn/NativeVPN) and does the least that lets that side run. runLoop reads the command pipe
 * that VpnController writes to until the write end is closed, then returns 0; no traffic is
 * relayed or compressed. The commands read are kept in the file that the system property
 * native_vpn.commands names, when it is set. Built by stubs/native_vpn/build.sh with the machine's gcc.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/file.h>
#include <ifaddrs.h>
#include <netdb.h>
#include <net/if.h>
#include <netinet/in.h>

#define LOCKS 16
static struct { char *path; int fd; } locks[LOCKS];

/* com.opera.max.swig.java_c_bridgeJNI */

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_swig_1module_1init(JNIEnv *env, jclass cls) {}

JNIEXPORT jlong JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_new_1Java4Native(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(jobject));
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_delete_1Java4Native(JNIEnv *env, jclass cls, jlong ptr) {
    jobject *self = (jobject *) (intptr_t) ptr;
    if (self == NULL) return;
    if (*self != NULL) (*env)->DeleteGlobalRef(env, *self);
    free(self);
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1director_1connect(JNIEnv *env, jclass cls,
        jobject obj, jlong ptr, jboolean memOwn, jboolean weak) {
    jobject *self = (jobject *) (intptr_t) ptr;
    if (self != NULL && *self == NULL) *self = (*env)->NewGlobalRef(env, obj);
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1change_1ownership(JNIEnv *env, jclass cls,
        jobject obj, jlong ptr, jboolean take) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1boostLog(JNIEnv *env, jclass cls,
        jlong ptr, jobject obj, jchar level, jstring tag, jstring msg) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1call_1fun(JNIEnv *env, jclass cls,
        jlong ptr, jobject obj, jint fun, jstring arg) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_Java4Native_1querySafeDownloadUrl(JNIEnv *env, jclass cls,
        jlong ptr, jobject obj, jint id, jstring url, jstring referer, jint type) {}

JNIEXPORT jboolean JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_lockFile(JNIEnv *env, jclass cls, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    jboolean ok = JNI_FALSE;
    int i, fd = open(path, O_RDWR | O_CREAT, 0600);
    if (fd >= 0 && flock(fd, LOCK_EX | LOCK_NB) == 0) {
        for (i = 0; i < LOCKS && locks[i].path != NULL; i++) {}
        if (i < LOCKS) {
            locks[i].path = strdup(path);
            locks[i].fd = fd;
            ok = JNI_TRUE;
        }
    }
    if (!ok && fd >= 0) close(fd);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_unlockFile(JNIEnv *env, jclass cls, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    jboolean ok = JNI_FALSE;
    int i;
    for (i = 0; i < LOCKS; i++) {
        if (locks[i].path != NULL && strcmp(locks[i].path, path) == 0) {
            flock(locks[i].fd, LOCK_UN);
            close(locks[i].fd);
            free(locks[i].path);
            locks[i].path = NULL;
            ok = JNI_TRUE;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_enableTurboProfile(JNIEnv *env, jclass cls, jboolean on) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_enableSafeDownload(JNIEnv *env, jclass cls, jboolean on) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_setDirectForWifi(JNIEnv *env, jclass cls, jboolean on) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_turboStreamWatcherOptions(JNIEnv *env, jclass cls,
        jint a, jint b, jint c, jint d, jint e, jint f) {}

JNIEXPORT void JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_setNetworkType(JNIEnv *env, jclass cls, jint type) {}

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_java_1c_1bridgeJNI_getP(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

/* com.opera.max.core.vpn.NativeVPN */

JNIEXPORT jint JNICALL Java_com_opera_max_core_vpn_NativeVPN_runLoop(JNIEnv *env, jclass cls,
        jint mark, jint fd, jint clientId, jint quality, jint timestamp,
        jboolean allowed, jboolean connected, jboolean ready, jboolean sticky,
        jstring tunnel, jstring proxyHost, jint proxyPort, jstring name) {
    char buf[4096];
    ssize_t n;
    int log = -1;
    /* Where the system property native_vpn.commands names a file, the commands read are appended
       to it as they arrive, so that a caller can see what the engine was told. */
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "native_vpn.commands"));
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        log = open(p, O_WRONLY | O_APPEND | O_CREAT, 0600);
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    while ((n = read(fd, buf, sizeof buf)) > 0) {
        if (log >= 0 && write(log, buf, n) != n) break;
    }
    if (log >= 0) close(log);
    return 0;
}

/* The first address of an interface that is up and not loopback, or "" when there is none. */
JNIEXPORT jstring JNICALL Java_com_opera_max_core_vpn_NativeVPN_getDefaultIp(JNIEnv *env, jclass cls, jboolean ipv6) {
    struct ifaddrs *list, *it;
    char host[NI_MAXHOST] = "";
    int family = ipv6 ? AF_INET6 : AF_INET;
    if (getifaddrs(&list) == 0) {
        for (it = list; it != NULL; it = it->ifa_next) {
            if (it->ifa_addr == NULL || it->ifa_addr->sa_family != family) continue;
            if (!(it->ifa_flags & IFF_UP) || (it->ifa_flags & IFF_LOOPBACK)) continue;
            if (getnameinfo(it->ifa_addr, ipv6 ? sizeof(struct sockaddr_in6) : sizeof(struct sockaddr_in),
                    host, sizeof host, NULL, 0, NI_NUMERICHOST) == 0) break;
            host[0] = '\0';
        }
        freeifaddrs(list);
    }
    return (*env)->NewStringUTF(env, host);
}

JNIEXPORT void JNICALL Java_com_opera_max_core_vpn_NativeVPN_tryStartAutoRestartProcess(JNIEnv *env, jclass cls,
        jstring a, jstring b, jboolean flag) {}

JNIEXPORT void JNICALL Java_com_opera_max_core_vpn_NativeVPN_tryStartFeedbackProcess(JNIEnv *env, jclass cls,
        jstring a, jstring b, jstring c, jboolean flag, jstring d) {}

/* com.opera.max.swig.cipher: the stand-in leaves the data as it is. */

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_cipher_encode(JNIEnv *env, jclass cls, jstring data, jstring key) {
    return data;
}

JNIEXPORT jstring JNICALL Java_com_opera_max_swig_cipher_decode(JNIEnv *env, jclass cls, jstring data, jstring key) {
    return data;
}

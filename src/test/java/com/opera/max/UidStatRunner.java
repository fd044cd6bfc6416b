/*
 * A Robolectric runner that instruments the app's TrafficSampler and reroutes that class's
 * File.list calls to UidStatFolder. For the path /proc/uid_stat, UidStatFolder answers with the
 * uids held as keys in ShadowUidTrafficStats.counters. For any other folder it returns the real
 * listing.
 */
package com.opera.max;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs a test on a host whose kernel lists the uids with traffic under /proc/uid_stat, as Android
 * 5/6 does: the app's TrafficSampler lists that folder before it reads each uid's counters. Here the
 * folder lists the uids that {@link ShadowUidTrafficStats} holds; every other folder is the real one.
 */
public class UidStatRunner extends RobolectricTestRunner {
    private static final MethodRef FILE_LIST = new MethodRef(File.class, "list");

    public UidStatRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Only TrafficSampler is instrumented, so File.list calls in every other class keep their
        // normal behavior.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("com.opera.max.core.web.TrafficSampler")
                .addInterceptedMethod(FILE_LIST)
                .build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // The default interceptors are kept and this one is added to them.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new UidStatFolder());
        return interceptors;
    }

    public static class UidStatFolder extends Interceptor {
        public UidStatFolder() {
            super(FILE_LIST);
        }

        public static String[] list(File folder) {
            if (!folder.getPath().equals("/proc/uid_stat")) {
                // The class is not instrumented, so this call reaches the real File.list.
                return folder.list();
            }
            List<String> uids = new ArrayList<>();
            // Each uid key becomes a decimal name, so 10123 gives "10123". An empty map gives an
            // empty array, not null.
            for (Integer uid : ShadowUidTrafficStats.counters.keySet()) {
                uids.add(uid.toString());
            }
            return uids.toArray(new String[0]);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // The intercepted File arrives as the second argument, the receiver of list().
            return (theClass, folder, params) -> list((File) folder);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Resolves to the static list(File) above, which returns String[].
            return MethodHandles.lookup().findStatic(UidStatFolder.class, "list", MethodType.methodType(String[].class, File.class));
        }
    }
}

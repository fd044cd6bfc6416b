package com.opera.max.crashhandler;

/**
 * The default handler of uncaught exceptions once CrashHandler.init has run: writes the crash
 * report, then hands the exception on to the handler that was installed before.
 */
final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;

    JavaCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            CrashHandler.handleJavaCrash(throwable);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }
}

package com.opera.max;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.opera.max.crashhandler.CrashSenderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Crash capture and upload: an exception that nothing catches on a thread of the started app is
 * written to a report in files/logs, and CrashSenderService, started by its alarm, sends the
 * reports to the crash server (stand-in) and removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private Application app;
    private StubServer server;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        ((BoostApplication) app).initServices();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void crash(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "worker");
        worker.start();
        worker.join();
        Thread.sleep(5);
    }

    private File[] reports() {
        File[] files = new File(app.getFilesDir(), "logs").listFiles();
        Arrays.sort(files);
        return files;
    }

    private static void sendRun() throws Exception {
        Reporting.fireAlarm(CrashSenderService.OnAlarmReceive.class, CrashSenderService.class);
    }

    @Test
    public void uncaughtExceptionIsSavedThenSentByTheNextRun() throws Exception {
        crash("stand-in crash");
        File[] reports = reports();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("APP-CRASHLOG V1 CrashClient 1.0 1 Android "));
        assertTrue(report, report.contains("java.lang.IllegalStateException: stand-in crash"));
        // the libraries that the native crash handler lists
        assertTrue(report, report.contains("libcrash_handler.so"));
        // then the app's own handler ended the process
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // With the crash server down, the run keeps the report.
        sendRun();
        assertArrayEquals(reports, reports());

        server = StubServer.start();
        sendRun();
        List<StubServer.Request> received = server.received("crash.example", "/");
        assertEquals(1, received.size());
        assertEquals(report, received.get(0).text());
        assertEquals(0, reports().length);
    }

    @Test
    public void atMostFivePerDayAreSentAndOnMobileDataOnlyThreeHoursAfterTheLastSend() throws Exception {
        server = StubServer.start();
        for (int i = 0; i < 7; i++) {
            crash("crash " + i);
        }
        // On Wi-Fi (no 100 KiB cap), newest first: five are sent, the two oldest are removed unsent.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        sendRun();
        List<StubServer.Request> received = server.received("crash.example", "/");
        assertEquals(5, received.size());
        assertTrue(received.get(0).text().contains("crash 6"));
        assertTrue(received.get(4).text().contains("crash 2"));
        assertEquals(0, reports().length);

        // The last send was a moment ago: on mobile data a new report waits, and goes on Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        crash("later crash");
        sendRun();
        assertEquals(5, server.received("crash.example", "/").size());
        assertEquals(1, reports().length);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        sendRun();
        received = server.received("crash.example", "/");
        assertEquals(6, received.size());
        assertTrue(received.get(5).text().contains("later crash"));
        assertEquals(0, reports().length);
    }

    private static void setNetwork(int type) {
        Reporting.setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

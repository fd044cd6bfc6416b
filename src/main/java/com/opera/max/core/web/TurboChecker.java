/*
 * Runs a one-shot diagnostic that walks the TurboState stages in order on the main thread. It
 * resolves and connects to the configured tunnel host, fetches a fixed page with the VPN on and
 * then off, restarts the VPN and uploads the collected results map as a log. Every stage ends in
 * advanceState, called directly, from an HTTP callback or from a handler-posted runnable, and
 * runCurrentState then dispatches the next stage. checkStarted blocks new runs until reset, which
 * happens when the VPN stops being ready or after DONE is reached.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.LogUploader;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.vpn.ClusterConfig;

import org.apache.http.Header;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class TurboChecker {
    private static TurboChecker instance;

    /**
     * Attempts made in the current stage. setState zeroes it only on a real stage change, so
     * re-running the same stage keeps counting.
     */
    int attempts;

    /**
     * Keyed by TurboResultKey names, filled by the stages, uploaded by REPORT and cleared by
     * reset.
     */
    final Map<String, String> results = new HashMap<>();

    private TurboState state = TurboState.IDLE;

    /**
     * Set when a run begins and cleared only by reset, so startCheck ignores calls while a run is
     * active.
     */
    private boolean checkStarted = false;

    public int errorCode = 0;

    /**
     * Bound to the main looper, so runnables posted here pass runCurrentState's main-thread check.
     */
    final Handler handler;

    private final Context context;

    private final AppSettings settings;

    private TurboChecker() {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = ApplicationEnvironment.getAppContext();
        this.settings = AppSettings.getInstance(this.context);
        ClusterConfig.init(this.context);
    }

    /**
     * Created lazily on first call; the constructor also initializes ClusterConfig, which the
     * server stage reads.
     */
    public static TurboChecker getInstance() {
        if (instance == null) {
            instance = new TurboChecker();
        }
        return instance;
    }

    /**
     * force skips every precondition. Otherwise a run starts only on a supported network, outside
     * direct mode, while the service is not yet marked available and the VPN is ready.
     */
    public final void startCheck(boolean force) {
        if (!this.checkStarted) {
            boolean
                    connectionTypeOk =
                    DeviceInfo.isSupportedNetwork();
            boolean directMode = this.settings.getSetting(SettingKey.VPN_DIRECT_MODE);
            boolean serviceAvailable = this.settings.getSetting(SettingKey.TURBO_SERVICE_AVAILABLE);
            boolean vpnReady = this.isVpnReady();

            if (force || connectionTypeOk && !directMode && !serviceAvailable && vpnReady) {
                this.checkStarted = true;
                this.setState(TurboState.CHECK_TURBO_SERVER);
                this.runCurrentState();
            }
        }
    }

    private void setState(TurboState newState) {
        if (this.state != newState) {
            this.state = newState;
            this.attempts = 0;
        }
    }

    /**
     * Moves to the next constant by ordinal and runs it; from REPORT this reaches DONE, whose
     * default branch resets to IDLE.
     */
    final void advanceState() {
        if (this.state != TurboState.DONE) {
            this.setState(TurboState.values()[this.state.ordinal() + 1]);
            this.runCurrentState();
        }
    }

    /**
     * Off the main looper this does nothing; losing VPN readiness at any stage abandons the run
     * through reset.
     */
    final void runCurrentState() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!this.isVpnReady()) {
                this.reset();
            } else {
                switch (this.state) {
                    case IDLE:
                        break;
                    case CHECK_TURBO_SERVER:
                        // Network work runs on its own thread. The blocking DNS call waits up to
                        // 30 s and canConnect up to another 30 s, and the connect is skipped when
                        // resolution gave null.
                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                ThreadUtils.lowerThreadPriority();
                                int
                                        errorCode =
                                        TurboChecker.this.errorCode;
                                String
                                        turboHost =
                                        ClusterConfig.getInstance().tunnel.getHost();
                                int
                                        turboPort =
                                        ClusterConfig.getInstance().tunnel.getPort();
                                String
                                        dnsResult =
                                        DnsResolver.getInstance().resolveBlocking(turboHost);
                                boolean
                                        connectResult =
                                        dnsResult != null &&
                                        TurboChecker.canConnect(turboHost, turboPort);
                                // An interrupt, as sent by the watchdog below after it has already
                                // advanced, makes the thread skip recording and posting, so the
                                // stage is not advanced twice.
                                if (!Thread.interrupted()) {
                                    TurboChecker.this.results.put(
                                            TurboResultKey.TURBO_ERROR_CODE.name(),
                                            String.valueOf(errorCode));
                                    TurboChecker.this.results.put(
                                            TurboResultKey.TURBO_DNS_CHECK.name(),
                                            String.valueOf(dnsResult));
                                    TurboChecker.this.results.put(
                                            TurboResultKey.TURBO_CONNECT_HOST.name(),
                                            String.valueOf(connectResult));
                                    TurboChecker.this.handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            TurboChecker.this.advanceState();
                                        }
                                    });
                                }

                            }
                        });
                        thread.start();
                        // Watchdog: after 120,000 ms a still-running check is interrupted and the
                        // stage advances without its results.
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (thread.isAlive()) {
                                    thread.interrupt();
                                    TurboChecker.this.advanceState();
                                }
                            }
                        }, 120000L);
                        break;
                    // requestCheck re-enters this stage on a retryable failure, so startVpn runs
                    // again before each retry.
                    case CHECK_WITH_VPN_ON:
                        this.startVpn();
                        this.requestCheck(true);
                        break;
                    // Stops an active connection before requesting; the outcome is stored under
                    // the VPN-off key.
                    case CHECK_WITH_VPN_OFF:
                        if (VpnStateManager.getInstance().hasActiveConnection()) {
                            VpnStateManager.getInstance().stop();
                        }

                        this.requestCheck(false);
                        break;
                    // Calls startVpn and advances at once without waiting for a connection.
                    case RESTART_VPN:
                        this.startVpn();
                        this.advanceState();
                        break;
                    // Uploads the whole results map under the SERVICE_UNAVAILABLE tag, then
                    // advances to DONE.
                    case REPORT:
                        LogUploader.getInstance()
                                .addLog("SERVICE_UNAVAILABLE", this.results);
                        this.advanceState();
                        break;
                    // Reached by DONE; ends the run and allows startCheck again.
                    default:
                        this.reset();
                        break;
                }
            }
        }
    }

    /**
     * Enables Ipv6Checks only when the VPN is ready and no connection is active, so repeated calls
     * while connected do nothing.
     */
    private void startVpn() {
        if (this.isVpnReady() && !VpnStateManager.getInstance().hasActiveConnection()) {
            Ipv6Checks.setEnabled(this.context, true);
        }
    }

    private void reset() {
        this.results.clear();
        this.setState(TurboState.IDLE);
        this.checkStarted = false;
    }

    /**
     * Each call counts one attempt and issues one request plus a 30 s cancel timer. Success always
     * advances, while failure or timeout retries the stage until attempts reaches 3.
     */
    private void requestCheck(final boolean requestWithSavingOn) {
        this.attempts++;
        final com.loopj.android.http.RequestHandle
                request =
                HttpClientFactory.getAsyncClient().get("http://m.baidu.com",
                                                                  new com.loopj.android.http.BinaryHttpResponseHandler(
                                                                          new String[] {".*"}) {
                    @Override
                    public final void onSuccess(int statusCode,
                                        Header[] headers,
                                        byte[] responseBody) {
                        boolean optimized = false;
                        // Only the VPN-on request looks for the header; the VPN-off request
                        // records just the status code.
                        if (requestWithSavingOn) {
                            Header[] all = headers;
                            int count = headers.length;

                            for (int i = 0; i < count; ++i) {
                                Header header = all[i];
                                // Header names are compared case-insensitively and the scan stops
                                // at the first match.
                                if ("X-Opera-Info".equalsIgnoreCase(header.getName())) {
                                    optimized = true;
                                    break;
                                }
                            }

                            TurboChecker.this.results.put(TurboResultKey.HTTP_STATUS_VPN_ON.name(),
                                                          String.valueOf(statusCode));
                            TurboChecker.this.results.put(
                                    TurboResultKey.TURBO_HEADER_VPN_ON.name(),
                                    String.valueOf(optimized));
                        } else {
                            TurboChecker.this.results.put(TurboResultKey.HTTP_STATUS_VPN_OFF.name(),
                                                          String.valueOf(statusCode));
                        }

                        TurboChecker.this.advanceState();
                    }

                    @Override
                    public final void onFailure(int statusCode,
                                        Header[] headers,
                                        byte[] responseBody,
                                        Throwable error) {
                        // Trace: attempt 1 fails and 1 is below 3, so the stage re-runs; attempt 2
                        // does the same; attempt 3 fails, so the status is recorded and the stage
                        // advances.
                        if (TurboChecker.this.attempts >= 3) {
                            if (requestWithSavingOn) {
                                TurboChecker.this.results.put(
                                        TurboResultKey.HTTP_STATUS_VPN_ON.name(),
                                        String.valueOf(statusCode));
                            } else {
                                TurboChecker.this.results.put(
                                        TurboResultKey.HTTP_STATUS_VPN_OFF.name(),
                                        String.valueOf(statusCode));
                            }

                            TurboChecker.this.advanceState();
                        } else {
                            TurboChecker.this.runCurrentState();
                        }

                    }
                });
        // After 30 seconds, if the request is not finished it is cancelled and the same
        // three-attempt rule applies, without recording a status.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!request.isFinished()) {
                    request.cancel(true);
                    if (TurboChecker.this.attempts >= 3) {
                        TurboChecker.this.advanceState();
                    } else {
                        TurboChecker.this.runCurrentState();
                    }
                }

            }
        }, 30000L);
    }

    /**
     * Returns false on any IOException, including the 30,000 ms connect timeout; other exceptions
     * propagate, and the socket is closed either way.
     */
    static boolean canConnect(String host, int port) {
        boolean result = true;
        Socket socket = new Socket();

        try {
            socket.connect(new InetSocketAddress(host, port), 30000);
        } catch (IOException e) {
            result = false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }

        }

        return result;
    }

    /**
     * Requires both VpnStateManager.isFirstLaunch() and Ipv6Checks.isPrepared(); checked at start
     * and at every stage.
     */
    private boolean isVpnReady() {
        return VpnStateManager.getInstance().isFirstLaunch() && Ipv6Checks.isPrepared(this.context);
    }
}

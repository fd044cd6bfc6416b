package com.opera.max;

import android.util.Base64;

import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.web.TurboChecker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * The network check (core/web/TurboChecker), as the debug menu starts it: it reaches the turbo
 * server (the cluster setting points it at this machine), fetches a page (stand-in) with saving on
 * and with saving off, and hands what it found to the event log (core/util/LogUploader).
 */
@RunWith(RobolectricTestRunner.class)
public class TurboCheckTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /**
     * The check's record in the event log's files (one base64 JSON record a line; the upload moves
     * them from the first file to the second), or null.
     */
    private static JSONObject loggedCheck() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[]{"LogUploader.log", "LogUploader.log.send"}) {
            try {
                for (String line : Files.readAllLines(new File(files, name).toPath(), StandardCharsets.UTF_8)) {
                    JSONObject record = new JSONObject(new String(Base64.decode(line, Base64.NO_WRAP), StandardCharsets.UTF_8));
                    if (record.getString("name").equals("SERVICE_UNAVAILABLE")) {
                        return record;
                    }
                }
            } catch (Exception e) {
                // not there (yet), or being moved
            }
        }
        return null;
    }

    @Test
    public void theCheckFetchesThePageWithAndWithoutSavingAndLogsWhatItFound() throws Exception {
        StatsScenario.launchWithSavingOn();
        ClusterConfig.setCluster(RuntimeEnvironment.getApplication(), "127.0.0.1:" + Integer.getInteger("http.proxyPort"));

        TurboChecker.getInstance().startCheck(true);
        PhoneHost.await(() -> loggedCheck() != null);

        assertEquals(2, stub.server.received("m.baidu.com", "/").size());
        JSONObject found = loggedCheck().getJSONObject("params");
        assertEquals("127.0.0.1", found.getString("TURBO_DNS_CHECK"));
        assertEquals("true", found.getString("TURBO_CONNECT_HOST"));
        assertEquals("200", found.getString("HTTP_STATUS_VPN_ON"));
        assertEquals("false", found.getString("TURBO_HEADER_VPN_ON"));
        assertEquals("200", found.getString("HTTP_STATUS_VPN_OFF"));
    }
}

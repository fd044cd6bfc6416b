/*
 * Holds one scanned access point, together with the password state and connection counters tracked
 * for it. An instance is built either from a platform ScanResult or as a copy with a new password
 * state. getNetworkKey gives the SparseArray key used across the scan, ignore and saved-network
 * lookups, and toJson gives the upload record.
 */
package com.opera.max.wifi;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiNetwork {
    public PasswordState passwordState;

    /**
     * SSID of this network.
     */
    public String ssid;

    /**
     * BSSID of this network. 
     */
    public String bssid;

    /**
     * Capabilities string from the scan result.
     */
    public String capabilities;

    /**
     * Security type of this network. 
     */
    public SecurityType keyType;

    /**
     * Frequency of the access point.
     */
    public int frequency;

    /**
     * Signal level in dBm.
     */
    public int level;

    /**
     * Set to -1.0 when built from a ScanResult, kept by the copy constructor, and left out of
     * toJson.
     */
    public double quality;

    public double ratio;

    /**
     * True if currently connected to this network.
     */
    public boolean connected;

    /**
     * Counts of successful and timed-out connection attempts.
     */
    public int yesCount;
    public int noCount;

    /**
     * passwordState, quality, ratio and connected are not included. If a put fails, the exception
     * is printed and the fields added so far are returned.
     */
    public final JSONObject toJson() {
        JSONObject _jsonSum = new JSONObject();
        try {
            _jsonSum.put("ssid", ssid);
            _jsonSum.put("bssid", bssid);
            _jsonSum.put("capabilities", capabilities);
            _jsonSum.put("keyType", keyType);
            _jsonSum.put("frequency", frequency);
            _jsonSum.put("level", level);
            _jsonSum.put("yes", yesCount);
            _jsonSum.put("no", noCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _jsonSum;
    }

    /**
     * Two entries with the same SSID and BSSID always produce the same key, so a rescan maps onto
     * the earlier entry.
     */
    public final int getNetworkKey() {
        return WifiUtil.ssidPairHash(this.ssid, this.bssid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Requires passwordState and keyType to be non-null.
        sb.append(this.passwordState.name());
        sb.append(",");
        sb.append(this.keyType.name());
        sb.append(",");
        sb.append(this.ssid);
        sb.append(",");
        sb.append(this.bssid);
        return sb.toString();
    }

    /**
     * An open network returns true whatever its password state. A secured network returns false
     * only while its state is unknown; any other state returns true.
     */
    public final boolean isLocked() {
        if (this.keyType.isOpen()) {
            return true;
        }

        if (!this.passwordState.isUnknown()) {
            return true;
        } else {
            return false;
        }
    }


    public WifiNetwork(
            final ScanResult sr) {
        super();
        // Every freshly scanned network starts as unknown; the scan listener may replace it with a
        // saved entry.
        this.passwordState = PasswordState.PWD_UNKNOWN;

        this.ssid = sr.SSID;
        this.bssid = sr.BSSID;
        this.capabilities = sr.capabilities;
        this.keyType = WifiUtil.securityOf(sr);
        this.frequency = sr.frequency;
        this.level = sr.level;
        this.ratio = -1.0;
        this.quality = -1.0;
        this.connected = false;
        this.yesCount = 0;
        this.noCount = 0;
    }

    /**
     * Copies every field except the password state, so the counters and signal level carry over.
     */
    public WifiNetwork(WifiNetwork copy, final PasswordState passwordState) {
        super();

        this.passwordState = passwordState;

        this.ssid = copy.ssid;
        this.bssid = copy.bssid;
        this.capabilities = copy.capabilities;
        this.keyType = copy.keyType;
        this.frequency = copy.frequency;
        this.level = copy.level;
        this.quality = copy.quality;
        this.ratio = copy.ratio;
        this.connected = copy.connected;
        this.yesCount = copy.yesCount;
        this.noCount = copy.noCount;
    }
}

/*
 * Bridges Java and the native VPN library. Static encoders turn settings into byte commands, and
 * the methods marked for native use route events to VpnInterop and VpnManager. Every command
 * starts with a one-byte opcode followed by fields in the device's native byte order. Strings go
 * as their default-charset bytes, mostly after a four-byte length. Fixed-size encoders allocate
 * the exact length first and assert the buffer is full, so a wrong size surfaces as a
 * BufferOverflowException or a failed assertion.
 */
package com.opera.max.core.vpn;

import android.util.SparseArray;

import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.util.Keep;
import com.opera.max.core.util.NativeLibraries;
import com.opera.max.core.util.UsedByNative;
import com.opera.max.core.util.KeyValue;
import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.web.DnsResolver;
import com.opera.max.core.web.LookupResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Iterator;

import org.apache.http.HttpHost;

@UsedByNative
public class NativeVPN {
    /**
     * These native methods are implemented in the native_vpn library; calling one before that
     * library is loaded fails with UnsatisfiedLinkError.
     */
    @Keep
    public static native int runLoop(int firstInt, int secondInt, int clientId, int thirdInt, int fourthInt, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, String secondString, String thirdString, int fifthInt, String fourthString);

    @Keep
    public static native String getDefaultIp(boolean flag);

    @Keep
    public static native void tryStartAutoRestartProcess(String firstString, String secondString, boolean flag);

    @Keep
    public static native void tryStartFeedbackProcess(String firstString, String secondString, String thirdString, boolean flag, String fourthString);

    /**
     * The static initializer calls this, so the library is loaded when the class is first used.
     */
    public static void loadNativeLibrary() {
        NativeLibraries.loadLibrary("native_vpn");
    }

    /**
     * Opcode 12 with no payload, so the command is a single byte.
     */
    public static byte[] encodeStopCommand() {
        byte[] command = new byte[]{(byte) 12};
        return command;
    }

    /**
     * Layout: opcode 0, uid count, then each uid as a four-byte int. For three uids the array is 5
     * + 3 * 4 = 17 bytes; an empty array gives 5 bytes with a count of 0.
     */
    public static byte[] encodeUidList(int[] uids) {
        byte[] command = new byte[5 + uids.length * 4];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 0);
        buffer.putInt(uids.length);
        int[] values = uids;
        int count = uids.length;

        for (int index = 0; index < count; ++index) {
            int uid = values[index];
            buffer.putInt(uid);
        }

        // With assertions off this check is skipped, so only the size formula keeps the layout
        // exact.
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Layout: opcode 15, entry count, then eight bytes per entry: the key followed by its value.
     * Two entries give 5 + 2 * 8 = 21 bytes.
     */
    public static byte[] encodeUidMap(SparseArray<Integer> map) {
        byte[] command = new byte[5 + map.size() * 8];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 15);
        buffer.putInt(map.size());

        KeyValue entry;
        // The loop's update part writes the value after the body has written the key, so each pair
        // goes out key first. A null Integer value fails with NullPointerException when it is
        // unboxed.
        for (Iterator iterator = SparseArrays.entriesOf(map).iterator(); iterator.hasNext(); buffer.putInt((Integer) entry.value)) {
            entry = (KeyValue) iterator.next();
            buffer.putInt(entry.key);
        }

        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 13 and one int: five bytes.
     */
    public static byte[] encodeIdCommand(int id) {
        byte[] command = new byte[5];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 13);
        buffer.putInt(id);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Layout: opcode 6, the text's bytes with no length prefix, the count of ints, then the ints.
     * For "ab" and two ints the array is 1 + 2 + 4 + 8 = 15 bytes.
     */
    public static byte[] encodeStringIntsCommand(String text, int[] numbers) {
        byte[] command = new byte[1 + text.getBytes().length + 4 + numbers.length * 4];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 6);
        buffer.put(text.getBytes());
        buffer.putInt(numbers.length);
        int[] values = numbers;
        int count = numbers.length;

        for (int index = 0; index < count; ++index) {
            int number = values[index];
            buffer.putInt(number);
        }

        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 1 and the flag as byte 1 or 0.
     */
    public static byte[] encodeFlagA(boolean enabled) {
        byte[] command = new byte[2];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put(enabled ? (byte) 1 : 0);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Same layout as encodeUidList, but with opcode 18.
     */
    public static byte[] encodeIntListCommand(int[] numbers) {
        byte[] command = new byte[5 + numbers.length * 4];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 18);
        buffer.putInt(numbers.length);
        int[] values = numbers;
        int count = numbers.length;

        for (int index = 0; index < count; ++index) {
            int number = values[index];
            buffer.putInt(number);
        }

        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 17 and the flag as byte 1 or 0.
     */
    public static byte[] encodeFlagB(boolean enabled) {
        byte[] command = new byte[2];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 17);
        buffer.put(enabled ? (byte) 1 : 0);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Layout: opcode 8, enabled byte, host length, host bytes, port. A null proxy sends length 0
     * and port 0 in 10 bytes; host "proxy" gives 10 + 5 = 15 bytes.
     */
    public static byte[] encodeProxyCommand(boolean enabled, HttpHost proxy) {
        byte[] hostBytes = new byte[0];
        int port = 0;
        if (proxy != null) {
            hostBytes = proxy.getHostName().getBytes();
            port = proxy.getPort();
        }

        byte[] command = new byte[6 + hostBytes.length + 4];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 8);
        buffer.put(enabled ? (byte) 1 : 0);
        buffer.putInt(hostBytes.length);
        buffer.put(hostBytes);
        buffer.putInt(port);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 4 and the flag as byte 1 or 0.
     */
    public static byte[] encodeEnableCommand(boolean enabled) {
        byte[] command = new byte[2];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 4);
        buffer.put(enabled ? (byte) 1 : 0);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 11 and one int: five bytes.
     */
    public static byte[] encodeIntCommand(int value) {
        byte[] command = new byte[5];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 11);
        buffer.putInt(value);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Layout: opcode 2, byte length, path bytes; "/data" gives 5 + 5 = 10 bytes.
     */
    public static byte[] encodePathCommand(String path) {
        byte[] bytes = path.getBytes();
        byte[] command = new byte[5 + bytes.length];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 2);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Same layout as encodePathCommand, but with opcode 9.
     */
    public static byte[] encodeStringCommand(String value) {
        byte[] bytes = value.getBytes();
        byte[] command = new byte[5 + bytes.length];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 9);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Four-byte native-order form of value for the stream-based encoders; flip only moves the
     * buffer's position and leaves the returned array as written.
     */
    private static byte[] toNativeIntBytes(int value) {
        byte[] bytes = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putInt(value);
        buffer.flip();

        return bytes;
    }

    /**
     * Layout: opcode 10, string count, then each string's byte length and bytes. A stream is used
     * because the total size is not known up front. ["a", "bc"] gives 1 + 4 + (4 + 1) + (4 + 2) =
     * 16 bytes. If a write throws, the bytes written so far are still returned.
     */
    public static byte[] encodeStringList(Collection<String> strings) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(10);

        try {
            stream.write(toNativeIntBytes(strings.size()));
            Iterator iterator = strings.iterator();

            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                stream.write(toNativeIntBytes(value.getBytes().length));
                stream.write(value.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stream.toByteArray();
    }

    /**
     * Same layout and error handling as encodeStringList, but with opcode 14.
     */
    public static byte[] encodeStringListV2(Collection<String> strings) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(14);

        try {
            stream.write(toNativeIntBytes(strings.size()));
            Iterator iterator = strings.iterator();

            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                stream.write(toNativeIntBytes(value.getBytes().length));
                stream.write(value.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stream.toByteArray();
    }

    /**
     * Opcode 3 and one int: five bytes.
     */
    public static byte[] encodeIntCommandB(int value) {
        byte[] command = new byte[5];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 3);
        buffer.putInt(value);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Opcode 5 and the flag as byte 1 or 0.
     */
    public static byte[] encodeEnableFlag(boolean enabled) {
        byte[] command = new byte[2];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 5);
        buffer.put(enabled ? (byte) 1 : 0);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Layout: opcode 7, entry count, then for each entry its key, value byte length and value
     * bytes. Unlike the list encoders, this returns null when a write fails.
     */
    public static byte[] encodeStringMap(SparseArray<String> map) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] intBytes = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(intBytes);
        buffer.order(ByteOrder.nativeOrder());

        try {
            stream.write(7);
            buffer.putInt(map.size());
            // One four-byte buffer is reused for every int. Each flip resets the position to 0, so
            // the next putInt overwrites from the start; without it the second putInt would
            // overflow.
            buffer.flip();
            stream.write(intBytes);

            for (int index = 0; index < map.size(); ++index) {
                int key = map.keyAt(index);
                buffer.putInt(key);
                buffer.flip();
                stream.write(intBytes);
                // SparseArray keys are distinct, so this finds the value at index. A null value
                // fails with NullPointerException on getBytes.
                String value = map.get(key);
                buffer.putInt(value.getBytes().length);
                buffer.flip();
                stream.write(intBytes);
                stream.write(value.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return stream.toByteArray();
    }

    public static byte[] encodeConfig(LookupResult result) {
        byte[] hostBytes = result.host.getBytes();
        byte[] addressBytes = result.address.getBytes();
        byte[] command = new byte[10 + hostBytes.length + 4 + addressBytes.length];
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put((byte) 16);
        buffer.put(result.ipv6 ? (byte) 1 : 0);
        buffer.putInt(result.cacheTtl);
        buffer.putInt(hostBytes.length);
        buffer.put(hostBytes);
        buffer.putInt(addressBytes.length);
        buffer.put(addressBytes);
        assert buffer.remaining() == 0;

        return command;
    }

    /**
     * Native code calls the methods from here on; each forwards to VpnInterop, VpnManager or
     * DnsResolver, and only protect and getNewTUN return a value.
     */
    @UsedByNative
    public static boolean protect(int fd) {
        return VpnInterop.isUidVpnEnabled(fd);
    }

    /**
     * VpnManager.start must have run first, since the reporter used here is created there and is
     * not null-checked.
     */
    @UsedByNative
    public static void updateDataUsage(long[] usage) {
        VpnManager.reportDataUsage(usage);
    }

    @UsedByNative
    public static void notifyBlocked(int[] uids) {
        VpnManager.reportBlockedUids(uids);
    }

    @UsedByNative
    public static void notifyVideoStatsPending(int[] uids) {
        VpnInterop.setWhitelistedUids(uids);
    }

    @UsedByNative
    public static void onDirectModeHashReceived(boolean received) {
    }

    @UsedByNative
    public static void notifyTurboConnectionFailed() {
        VpnInterop.setTurboAvailable(false);
    }

    @UsedByNative
    public static void notifyTurboConnectionSucceeded() {
        VpnInterop.setTurboAvailable(true);
    }

    @UsedByNative
    public static void notifyGeoIpBlocked() {
        VpnInterop.enableGeoIpCheck();
    }

    /**
     * Without direct mode the IPv6 address is dropped after setting the network policy from
     * whether one was given. With kitKatRestricted the IPv4 address is dropped, since that tunnel
     * is never rebuilt. Returns -1 unless a flag and an address survive.
     */
    @UsedByNative
    public static int getNewTUN(String ipv4Address, boolean useIpv4, String ipv6Address, boolean useIpv6) {
        // Both address arguments must be non-null, because isEmpty is called on them.
        if (!VpnSettings.directModeSupported) {
            VpnInterop.setNetworkPolicyEnabled(!ipv6Address.isEmpty());
            ipv6Address = "";
            useIpv6 = false;
        }

        if (VpnSettings.kitKatRestricted) {
            ipv4Address = "";
            useIpv4 = false;
        }

        int result = -1;
        if (useIpv4 || useIpv6) {
            if (!ipv4Address.isEmpty() || !ipv6Address.isEmpty()) {
                result = VpnInterop.verifyPackage(ipv4Address, ipv6Address);
            }
        }

        return result;
    }

    @UsedByNative
    public static void notifyTurboConnectionError(int errorCode) {
        VpnInterop.setMaxConnections(errorCode);
    }

    @UsedByNative
    public static void notifyTunmanConnectionClosed(boolean value) {
        VpnInterop.applyVpnSetting(value);
    }

    /**
     * A null host is ignored, and nothing happens when DnsResolver has no instance; resolution
     * runs asynchronously, so no result comes back here.
     */
    @UsedByNative
    public static void dnsHostReslover(String host) {
        DnsResolver resolver = DnsResolver.getInstance();
        if (resolver != null && host != null) {
            resolver.resolveAsync(host);
        }
    }

    static {
        // Runs once when the class is initialized, so the native methods are linked before any
        // call reaches them.
        loadNativeLibrary();
    }
}

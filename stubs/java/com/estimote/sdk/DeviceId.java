// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import java.util.Arrays;

/**
 * A device identifier: bytes, written as lower-case hex.
 */
public final class DeviceId {

    private final byte[] bytes;

    private DeviceId(byte[] bytes) {
        this.bytes = bytes;
    }

    public static DeviceId fromBytes(byte[] bytes) {
        return new DeviceId(bytes.clone());
    }

    public static DeviceId fromBytes(byte[] bytes, int offset, int length) {
        return new DeviceId(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    public static DeviceId fromString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new DeviceId(bytes);
    }

    public String asString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceId && Arrays.equals(bytes, ((DeviceId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return asString();
    }
}

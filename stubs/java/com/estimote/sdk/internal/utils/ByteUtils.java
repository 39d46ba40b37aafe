// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal.utils;

public final class ByteUtils {

    /**
     * Reads the low `bits` bits of value as a two's-complement number: 0xFFFF with 16 bits gives -1.
     */
    public static int unsignedToSigned(int value, int bits) {
        int sign = 1 << (bits - 1);
        return (value & sign) != 0 ? (value & (sign - 1)) - sign : value & (sign - 1);
    }
}

// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

/**
 * A Bluetooth address such as "AA:BB:CC:DD:EE:FF", kept upper case.
 */
public final class MacAddress {

    private final String address;

    private MacAddress(String address) {
        this.address = address.toUpperCase();
    }

    public static MacAddress fromString(String address) {
        return new MacAddress(address);
    }

    public String asString() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && address.equals(((MacAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}

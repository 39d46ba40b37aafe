/*
 * Reads Eddystone advertisements from Android BLE scan records. parseEddystone picks the frame
 * type from a high nibble (UID 0x0, URL 0x1, telemetry 0x2) and fills only that frame's fields.
 * parseEid handles ephemeral ID frames (0x3) on their own. UID and URL checks read the Eddystone
 * service data, while telemetry and EID checks and most field reads use fixed offsets into the raw
 * advertisement bytes, with byte 11 taken as the frame type. The static tables expand the one-byte
 * URL scheme and suffix codes.
 */
package com.estimote.sdk.eddystone.internal;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import com.estimote.sdk.MacAddress;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.eddystone.EddystoneTelemetry;
import com.estimote.sdk.internal.utils.ByteUtils;
import android.bluetooth.le.ScanRecord;
import okio.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Parses Eddystone packets.
 *
 */
public class EddystoneParser {

    /**
     * Byte codes that decodeUrlBytes expands into text; any byte not listed is kept as one
     * character.
     */
    public static final Map<Byte, String> urlSuffixes;
    public static final Map<Byte, String> urlPrefixes;

    static {
        HashMap<Byte, String> suffixes = new HashMap<>();
        suffixes.put((byte) 0x00, ".com/");
        suffixes.put((byte) 0x01, ".org/");
        suffixes.put((byte) 0x02, ".edu/");
        suffixes.put((byte) 0x03, ".net/");
        suffixes.put((byte) 0x04, ".info/");
        suffixes.put((byte) 0x05, ".biz/");
        suffixes.put((byte) 0x06, ".gov/");
        suffixes.put((byte) 0x07, ".com");
        suffixes.put((byte) 0x08, ".org");
        suffixes.put((byte) 0x09, ".edu");
        suffixes.put((byte) 0x0a, ".net");
        suffixes.put((byte) 0x0b, ".info");
        suffixes.put((byte) 0x0c, ".biz");
        suffixes.put((byte) 0x0d, ".gov");
        urlSuffixes = Collections.unmodifiableMap(suffixes);

        HashMap<Byte, String> prefixes = new HashMap<>();
        prefixes.put((byte) 0x00, "http://www.");
        prefixes.put((byte) 0x01, "https://www.");
        prefixes.put((byte) 0x02, "http://");
        prefixes.put((byte) 0x03, "https://");
        urlPrefixes = Collections.unmodifiableMap(prefixes);
    }

    private static final ParcelUuid eddystoneUuid = new ParcelUuid(UUID.fromString("0000feaa-0000-1000-8000-00805f9b34fb"));

    /**
     * Matches any advertisement that lists the Eddystone service UUID; the filter API needs
     * Android API 21.
     */
    @TargetApi(21)
    public static ScanFilter createScanFilter() {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(eddystoneUuid);
        return builder.build();
    }

    /**
     * Returns null for non-Eddystone records, for service data under two bytes, and for any frame
     * other than UID, URL or telemetry, EID included.
     */
    public static Eddystone parseEddystone(BluetoothDevice device, int rssi, ScanRecord scanRecord, long timestampMillis) {
        if (!isEddystone(scanRecord))
            return null;

        byte[] serviceData = scanRecord.getServiceData(eddystoneUuid);
        // Needed because serviceData[1] is read next, and isEddystone only guarantees one byte.
        if (serviceData.length < 2)
            return null;
        // Passed as the txPower argument for UID and URL frames; telemetry frames get 0 instead.
        int flags = serviceData[1];

        Eddystone eddystone = null;
        // Checked in the order UID, URL, telemetry, and the first match wins.
        if (isUidFrame(scanRecord)) {
            // Namespace is the 10 raw bytes from offset 13 and instance the 6 from offset 23, both
            // as hex; isUidFrame's 29-byte minimum makes 23 + 6 fit.
            eddystone = new Eddystone(
                    MacAddress.fromString(device.getAddress()),
                    flags,
                    rssi,
                    ByteString.of(scanRecord.getBytes(), 13, 10).hex(),
                    ByteString.of(scanRecord.getBytes(), 23, 6).hex(),
                    null,
                    null,
                    null,
                    null
            );
        } else if (isUrlFrame(scanRecord)) {
            eddystone = new Eddystone(
                    MacAddress.fromString(device.getAddress()),
                    flags,
                    rssi,
                    null,
                    null,
                    parseUrl(scanRecord),
                    null,
                    null,
                    null
            );
        } else if (isTelemetryFrame(scanRecord)) {
            // Telemetry frames carry no ids; the scan timestamp is kept as the time telemetry was
            // seen, which EddystoneMerger copies onto the matching UID entry.
            eddystone = new Eddystone(
                    MacAddress.fromString(device.getAddress()),
                    0,
                    rssi,
                    null,
                    null,
                    null,
                    timestampMillis,
                    parseTelemetry(scanRecord),
                    null
            );
        }

        return eddystone;
    }

    public static EddystoneEid parseEid(BluetoothDevice device, int rssi, ScanRecord scanRecord, long timestampMillis) {
        if (!isEddystone(scanRecord) || !isEidFrame(scanRecord))
            return null;

        // Raw byte 12 becomes txPower and bytes 13 to 20 the 8-byte EID; isEidFrame's 21-byte
        // minimum keeps index 20 in range.
        return new EddystoneEid(
                MacAddress.fromString(device.getAddress()),
                scanRecord.getBytes()[12],
                rssi,
                ByteString.of(scanRecord.getBytes(), 13, 8)
        );
    }

    public static boolean isEddystone(ScanRecord scanRecord) {
        return scanRecord != null &&
                scanRecord.getServiceUuids() != null &&
                scanRecord.getServiceUuids().contains(eddystoneUuid) &&
                scanRecord.getServiceData(eddystoneUuid) != null &&
                scanRecord.getServiceData(eddystoneUuid).length > 0;
    }

    static boolean isTelemetryFrame(ScanRecord scanRecord) {
        byte[] bytes = scanRecord.getBytes();
        // The 25-byte minimum covers the last field parseTelemetry reads, the 4-byte int at offset
        // 21.
        return hasLength(bytes, 25) && (bytes[11] & 0xf0) == 0x20;
    }

    static boolean isUidFrame(ScanRecord scanRecord) {
        byte[] serviceData = scanRecord.getServiceData(eddystoneUuid);
        // Only the high nibble is compared, so first bytes 0x00 to 0x0f all count as UID.
        return serviceData != null && serviceData.length > 0 && (serviceData[0] & 0xf0) == 0
                && hasLength(scanRecord.getBytes(), 29);
    }

    static boolean isUrlFrame(ScanRecord scanRecord) {
        byte[] serviceData = scanRecord.getServiceData(eddystoneUuid);
        return serviceData != null && serviceData.length > 0 && (serviceData[0] & 0xf0) == 0x10;
    }

    public static boolean isEidFrame(ScanRecord scanRecord) {
        byte[] bytes = scanRecord.getBytes();
        return hasLength(bytes, 21) && (bytes[11] & 0xf0) == 0x30;
    }

    private static boolean hasLength(byte[] bytes, int length) {
        return bytes != null && bytes.length >= length;
    }

    static String parseUrl(ScanRecord scanRecord) {
        // With fewer than three bytes there is no scheme byte at index 2.
        if (scanRecord.getServiceData(eddystoneUuid).length < 3)
            return "";
        String prefix = getUrlScheme((byte) (scanRecord.getServiceData(eddystoneUuid)[2] & 0xf));
        return prefix + decodeUrlBytes(scanRecord.getServiceData(eddystoneUuid), 3);
    }

    public static String getUrlScheme(byte prefixCode) {
        String url = urlPrefixes.get(prefixCode);
        return url != null ? url : "http://";
    }

    /**
     * Each byte is looked up in urlSuffixes first, so 'a', 'b', 0x07 decode to ab.com; any other
     * byte is appended as a char.
     */
    public static String decodeUrlBytes(byte[] serviceData, int index) {
        StringBuilder sb = new StringBuilder();
        while (index < serviceData.length) {
            String expandedByte = expandUrlSuffix(serviceData[index]);
            if (expandedByte == null)
                sb.append((char) serviceData[index]);
            else
                sb.append(expandedByte);
            index += 1;
        }
        return sb.toString();
    }

    private static String expandUrlSuffix(byte suffixByte) {
        return urlSuffixes.get(suffixByte);
    }

    private static EddystoneTelemetry parseTelemetry(ScanRecord scanRecord) {
        // Reads big-endian fields at raw offsets 13 (16 bits), 15 (signed 16-bit temperature), 17
        // (32 bits) and 21 (32 bits, scaled by 100); a temperature value of 6784 divided by 256
        // gives 26.5.
        return new EddystoneTelemetry(
                readShort(scanRecord.getBytes(), 13),
                ByteUtils.unsignedToSigned(readShort(scanRecord.getBytes(), 15), 16) / 256.0, // 8.8 fixed point
                readInt(scanRecord.getBytes(), 17),
                readInt(scanRecord.getBytes(), 21) * 100L
        );
    }

    private static int readInt(byte[] array, int pos) {
        // Big-endian, byte at pos most significant; a first byte of 0x80 or more yields a negative
        // int.
        return (toUnsigned(array[pos]) << 24) + (toUnsigned(array[pos + 1]) << 16) +
                (toUnsigned(array[pos + 2]) << 8) + (toUnsigned(array[pos + 3]));
    }

    private static int readShort(byte[] array, int pos) {
        // Big-endian unsigned 16 bits, so bytes 0x01, 0x02 give 258.
        return toUnsigned(array[pos+1]) + (toUnsigned(array[pos]) << 8);
    }

    private static int toUnsigned(byte b) {
        // Masking removes Java's sign extension, so byte -1 becomes 255.
        return b & 0xff;
    }

}

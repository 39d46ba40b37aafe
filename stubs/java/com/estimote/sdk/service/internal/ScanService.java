// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal;

import com.estimote.sdk.connection.internal.PacketType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanService {

    /**
     * The packets of one scan cycle, by kind.
     */
    public static class PacketCollector {

        private final Map<PacketType, List<Object>> packets = new EnumMap<>(PacketType.class);

        public synchronized void add(PacketType type, Object packet) {
            List<Object> list = packets.get(type);
            if (list == null) packets.put(type, list = new ArrayList<>());
            list.add(packet);
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> List<T> getPackets(PacketType type) {
            List<Object> list = packets.get(type);
            return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) (List<?>) list);
        }
    }
}

package biz.solmevan.main.util;

import java.text.DecimalFormat;

public class Units {

    /**
     * Format the size of an object in bytes to KB, MB, GB.
     *
     * @param bytes size in bytes
     * @return string with formatted size
     */
    public static String formatBytes(int bytes) {
        // Decimal units: 1 KB is 1000 bytes, not 1024.
        int unit = 1000;
        String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        if (bytes <= 0) {
            return "0 B";
        }
        // i is the number of whole groups of three digits, e.g. 1,234,567 gives i = 2 and "1.23
        // MB"; an int never reaches "TB".
        int i = (int) (Math.log10(bytes) / Math.log10(unit));
        return new DecimalFormat("#,##0.##").format(bytes / Math.pow(unit, i)) + " " + units[i];
    }

    /**
     * Convert km to miles.
     *
     * @param km distance in kilometers
     * @return distance in miles
     */
    public static float kmToMiles(float km) {
        // E.g. 10 km gives 6.21 miles.
        return 0.621F * km;
    }

}

/*
 * Converts between playback positions and percentages and formats millisecond durations for
 * display, always working in whole seconds.
 */
package com.caldelia.audiomanagervault;

public class TimeUtils {

    /**
     * Truncates to whole seconds at both ends: 50 percent of 125500 ms gives 125 s, half of that
     * is 62.5, which becomes 62 and is returned as 62000.
     */
    public static int percentToMillis(int percent, int totalMillis) {
        int totalSeconds = totalMillis / 1000;
        return ((int) ((percent / 100.0d) * totalSeconds)) * 1000;
    }


    /**
     * Both values are first cut to whole seconds, so 45000 of 180000 gives 25. With a total under
     * one second the divisor is 0, which yields 0 for a zero position and Integer.MAX_VALUE
     * otherwise.
     */
    public static int percentComplete(long currentMillis, long totalMillis) {
        int currentSeconds = (int) (currentMillis / 1000);
        int totalSeconds = (int) (totalMillis / 1000);
        return Double.valueOf(((double) currentSeconds / totalSeconds) * 100.0d).intValue();
    }

    // Formats milliseconds as [h:]m:ss
    public static String formatTime(long millis) {
        String hoursPart = "";
        // For example, 3725000 ms gives 1 hour, a remainder of 125000, 2 minutes and 5 seconds,
        // and is formatted as "1:2:05"; minutes are never zero-padded.
        int hours = (int) (millis / 3600000);
        long remainder = millis % 3600000;
        int minutes = (int) remainder / 60000;
        int seconds = (int) (remainder % 60000) / 1000;
        if (hours > 0) {
            hoursPart = hoursPart + hours + ":";
        }
        if (seconds < 10) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(hoursPart);
            stringBuilder.append(minutes);
            stringBuilder.append(":");
            stringBuilder.append("0");
            stringBuilder.append(seconds);
            return stringBuilder.toString();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(hoursPart);
        stringBuilder.append(minutes);
        stringBuilder.append(":");
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

}

/*
 * Static helpers for playback progress. They give a percentage of a whole, a duration as m:ss or
 * h:mm:ss, and a whole-second millisecond position from a percentage.
 */
package alarmclock;

public abstract class TimeUtils {
    public static int percentOf(long part, long whole) {
        // A whole of 0 gives NaN for 0/0, which becomes 0, or Infinity, which becomes
        // Integer.MAX_VALUE.
        return Double.valueOf((((double) part) / whole) * 100d).intValue();
    }

    public static String formatDuration(long millis) {
        String result = "";
        int hours = (int) (millis / 3600000);
        int minutes = (int) (millis % 3600000) / 60000;
        int seconds = (int) ((millis % 60000) / 1000);

        // 3,725,000 ms is 1 h 2 min 5 s, giving 1:02:05. 65,000 ms gives 1:05, because minutes are
        // zero-padded only when hours are shown.
        if (hours > 0) {
            result += hours + ":";
            if (minutes < 10) {
                result += "0";
            }
        }

        result += minutes + ":";
        result += seconds < 10 ? "0" + seconds : "" + seconds;
        return result;
    }

    public static int percentOfSeconds(int percent, int millis) {
        // Whole seconds are taken before scaling, so the result is always a multiple of 1000. 50
        // percent of 125,500 ms is 0.5 x 125 = 62.5, cut to 62, giving 62,000.
        return (int) ((percent / 100.0) * (millis / 1000)) * 1000;
    }
}

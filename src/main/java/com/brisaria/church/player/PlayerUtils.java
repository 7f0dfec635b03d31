package com.brisaria.church.player;

import android.os.Environment;

import java.io.File;
import java.util.Random;

/**
 * Time, progress, URL and path helpers shared by the audio players. Times are milliseconds;
 * durations from the server are texts of the form "HHMMSS" with an optional fraction of a second
 * ("000325", "000325.40"; a text with ':' between the fields, "00:03:25.40", reads the same).
 */
public final class PlayerUtils {

    private static final Random RANDOM = new Random();

    private PlayerUtils() {
    }

    /**
     * "000325" gives 205000, "012500.5" gives 5100500; null or an unreadable text gives 0.
     */
    public static int duration2int(String duration) {
        if (duration == null) {
            return 0;
        }
        String text = duration.trim().replace(":", "");
        String fraction = "";
        int dot = text.indexOf('.');
        if (dot >= 0) {
            fraction = text.substring(dot + 1);
            text = text.substring(0, dot);
        }
        if (text.length() < 4) {
            return 0;
        }
        try {
            int hours = Integer.parseInt(text.substring(0, text.length() - 4));
            int minutes = Integer.parseInt(text.substring(text.length() - 4, text.length() - 2));
            int seconds = Integer.parseInt(text.substring(text.length() - 2));
            int millis = 0;
            if (fraction.length() > 0) {
                millis = (int) Math.round(Double.parseDouble("0." + fraction) * 1000);
            }
            return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on; 65000 gives "1:05". Negative times show as 0.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Position on a bar of 0..max for currentDuration of totalDuration; 0 while the total is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration, int max) {
        if (totalDuration <= 0) {
            return 0;
        }
        long progress = currentDuration * max / totalDuration;
        return (int) Math.max(0, Math.min(max, progress));
    }

    /**
     * The time in ms that a bar position of 0..max stands for.
     */
    public static int progressToTimer(int progress, int totalDuration, int max) {
        if (max <= 0) {
            return 0;
        }
        return (int) ((long) progress * totalDuration / max);
    }

    /**
     * Adds a random query parameter so no cache between the app and the server answers the request.
     */
    public static String addRandSuffix(String url) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "rand=" + Math.abs(RANDOM.nextLong());
    }

    /**
     * A file path that can be written: named, not a directory, in a directory that exists.
     */
    public static boolean isFilePathValid(String path) {
        if (path == null || path.length() == 0 || path.contains("null")) {
            return false;
        }
        File file = new File(path);
        return !file.isDirectory() && file.getParentFile() != null && file.getParentFile().exists();
    }

    /**
     * External storage is mounted and writable.
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

package com.bramerel.video.editor.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class Utils {
    /**
     * The joiner's selection: URI strings of the chosen videos, in the order they were tapped.
     */
    public static ArrayList<String> arrayList = new ArrayList<>();

    /**
     * Milliseconds as "HH:MM:SS".
     */
    public static String formatTimeUnit(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}

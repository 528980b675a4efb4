package com.bramerel.video.editor.Utils;

/**
 * Prepares a screen's FFmpeg arguments for FFmpeg.executeAsync.
 */
public class UtilCommand {
    /**
     * The screens build complete argument arrays, so they are handed on as they are.
     */
    public static String[] main(String[] commands) {
        return commands;
    }
}

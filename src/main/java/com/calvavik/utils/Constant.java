/*
 * Gives the command name that FinishFragment puts first on its ffmpeg command line.
 */
package com.calvavik.utils;

import android.content.Context;

public class Constant {
    /**
     * The ffmpeg executable that each command starts with: Debian's ffmpeg, found on the PATH.
     */
    public static String getFFmpegPath(Context context) {
        return "ffmpeg";
    }
}

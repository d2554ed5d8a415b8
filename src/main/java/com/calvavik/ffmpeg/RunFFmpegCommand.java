/*
 * Starts the process on a new thread and reads its output line by line. Each line is posted to the
 * UI thread through a Handler on the main looper. Posts run in order, so every onProgress comes
 * before onSuccess or onFailure, and onFinish always comes last.
 */
package com.calvavik.ffmpeg;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs an ffmpeg command line as a process off the UI thread.
 */
public class RunFFmpegCommand {
    /**
     * Calls onStart at once, then, on the UI thread, onProgress for each line that ffmpeg prints,
     * onSuccess when it exits with 0 or else onFailure with its output, and last onFinish.
     */
    public void executeCommand(Context context, String[] command, IFFmpegCommandManager manager) {
        Handler uiHandler = new Handler(context.getMainLooper());
        manager.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                // stderr is merged into stdout because ffmpeg writes its log to stderr. Reading
                // one stream also keeps the process from blocking on a full, unread pipe.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String progress = line;
                    uiHandler.post(() -> manager.onProgress(progress));
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                // A failed start or an interrupt counts as exit code -1, and the exception's text
                // ends the output passed to onFailure and onFinish.
                output.append(e);
                exitCode = -1;
            }
            boolean success = exitCode == 0;
            uiHandler.post(() -> {
                if (success) {
                    manager.onSuccess();
                } else {
                    manager.onFailure(output.toString());
                }
                manager.onFinish(output.toString());
            });
        }).start();
    }
}

/*
 * Receives the stages of one ffmpeg run: its start, each output line, success or failure, and then
 * the finish with the whole output.
 */
package com.calvavik.ffmpeg;

/**
 * Callbacks of RunFFmpegCommand, all on the UI thread.
 */
public interface IFFmpegCommandManager {
    void onStart();

    void onProgress(String message);

    void onSuccess();

    void onFailure(String message);

    void onFinish(String message);
}

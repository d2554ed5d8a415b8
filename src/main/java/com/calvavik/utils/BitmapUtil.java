/*
 * Copies byte streams, and copies an audio file into the system temp folder for use in command
 * lines split on spaces.
 */
package com.calvavik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {
    /**
     * Copies the audio file to a temporary file whose path has no spaces, since ffmpeg commands
     * are split on spaces. If the copy fails, the original path is returned.
     */
    public static String copyAudioFile(String inputFilePath) {
        try {
            // With a null suffix the copy is named audio_, then a generated number, then .tmp, in
            // the java.io.tmpdir folder.
            File copy = File.createTempFile("audio_", null);
            copy(new FileInputStream(inputFilePath), new FileOutputStream(copy));
            return copy.getPath();
        } catch (IOException e) {
            LogService.log("copyAudioFile", e.toString());
            return inputFilePath;
        }
    }

    /**
     * Copies one stream to the other and closes both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream and at least one byte otherwise for this
            // non-empty buffer, so > 0 stops only at the end.
            for (int count; (count = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, count);
            }
        }
    }
}

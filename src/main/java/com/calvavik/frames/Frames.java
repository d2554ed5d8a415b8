/*
 * Loads frame layouts from the asset file frames.txt into one static list that the single Frames
 * instance reads. newInstance creates the instance only once, but it clears and reloads the list
 * on every call. The file is a series of blocks separated by empty lines. Each block has one
 * header line with the width, the height, a boolean and an optional rate type, followed by part
 * lines of the form "left top;right bottom". Each frame's id is its position in the list, so
 * lookups index the list directly.
 */
package com.calvavik.frames;

import android.app.Activity;

import com.calvavik.utils.LogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Frames {
    private final static String TAG = Frames.class.getSimpleName();
    /**
     * Static and shared by every caller of newInstance, so a reload is visible through any
     * instance reference.
     */
    private static ArrayList<Frame> frames = new ArrayList<>();
    private static Frames instance;

    /**
     * Singelton
     */
    private Frames() {
    }

    /**
     * Constructor for Frames
     *
     * @return frames instance
     */
    public static Frames newInstance(Activity activity) {
        if (instance == null)
            instance = new Frames();

        // Runs on every call, not only the first, so each call clears and reparses the asset file.
        createFrames(activity);
        return instance;
    }

    /**
     * Access the fram with the given id
     *
     * @param frame_id the id of the frame
     * @return the frame .
     */
    public Frame getFrameWithId(int frame_id) {
        // Relies on each frame's id matching its list position; an id outside 0 to
        // getFramesCount() - 1 throws IndexOutOfBoundsException.
        return frames.get(frame_id);
    }

    /**
     * @return the total number of frames
     */
    public int getFramesCount() {
        return frames.size();
    }

    /**
     * Create frames parts from the file
     */
    private static void createFrames(Activity activity) {
        try {
            frames.clear();
            String framesName = "frames.txt";
            LogService.log(TAG, "framesName  :" + framesName);

            BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open(framesName)));
            String line = null;
            int index = 0;


            // Each pass reads a block's header line and builds one frame; the inner loop then
            // reads lines up to the empty line or end of file that closes the block.
            while ((line = in.readLine()) != null) {
                Frame frame = new Frame();
                frame.setFrame_id(index);

                boolean nextFrame = false;

                while (!nextFrame) {
                    // A line without ";" is taken as the header, and a line with ";" as a part.
                    // For example "100 200 true 0" gives width 100, height 200, with rate, and
                    // rate type 0.
                    if (!line.contains(";")) {

                        String[] framesVars = line.split(" ");
                        int width = Integer.parseInt(framesVars[0]);
                        int height = Integer.parseInt(framesVars[1]);
                        boolean isWithRate = Boolean.parseBoolean(framesVars[2]);

                        frame.setWidth(width);
                        frame.setHeight(height);
                        frame.setWithRate(isWithRate);
                        // The rate type is read only when the flag parses as true
                        // (Boolean.parseBoolean accepts "true" in any case). Otherwise the frame
                        // keeps rateType 0, the same value as RATE_REVIEW.
                        if (isWithRate) {
                            int rateType = Integer.parseInt(framesVars[3]);
                            frame.setRateType(rateType);
                        }
                    } else {

                        // For "10 20;90 80" this gives left 10, top 20, right 90 and bottom 80;
                        // only the first two ";" fields are read.
                        String[] leftTop = line.split(";")[0].split(" ");
                        String[] rightBottom = line.split(";")[1].split(" ");

                        int left = Integer.parseInt(leftTop[0]);
                        int top = Integer.parseInt(leftTop[1]);
                        int right = Integer.parseInt(rightBottom[0]);
                        int bottom = Integer.parseInt(rightBottom[1]);

                        FramePart part = new FramePart(left, top, right, bottom);

                        frame.addPart(part);
                    }
                    // An empty line, or the end of the file, ends the current frame. The outer loop
                    // then reads the next frame's first line.
                    line = in.readLine();
                    if (line == null || line.equals("")) {

                        nextFrame = true;
                        // Counts one per finished block, so the next frame's id equals its index
                        // in the cleared list.
                        index++;
                    }
                }

                frames.add(frame);

            }
            in.close();

        } catch (IOException e) {
        }
    }
}

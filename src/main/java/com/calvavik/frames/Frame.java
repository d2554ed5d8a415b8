package com.calvavik.frames;

import java.util.ArrayList;

/**
 * One layout: its size, the rectangles it is split into, and an optional rate setting. rateType
 * means something only when isWithRate is true, and the asset loader sets it only then, so
 * otherwise it stays 0.
 */
public class Frame {

    public static final int RATE_REVIEW = 0;

    private int frame_id;
    private int width;
    private int height;
    private boolean isWithRate = false;
    private int rateType;
    /**
     * Starts empty so addPart works on a frame built with the no-argument constructor.
     */
    private ArrayList<FramePart> parts = new ArrayList<>();

    public Frame() {
    }

    /**
     * @param frame_id the frame id
     * @param width    the width of the frame
     * @param height   the height of the frame
     * @param parts    the parts partition of the frame
     */
    public Frame(int frame_id, int width, int height, ArrayList<FramePart> parts
            , boolean withRate, int rateType) {
        this.frame_id = frame_id;
        this.width = width;
        this.height = height;
        // The caller's list is kept, not copied, so later addPart calls also change that list.
        this.parts = parts;
        setWithRate(withRate);
        setRateType(rateType);
    }

    public int getFrame_id() {
        return frame_id;
    }

    public void setFrame_id(int frame_id) {
        this.frame_id = frame_id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ArrayList<FramePart> getParts() {
        return parts;
    }

    public void setParts(ArrayList<FramePart> parts) {
        this.parts = parts;
    }

    /**
     * Add a new part to the list of parts
     *
     * @param part
     */
    public void addPart(FramePart part) {
        this.parts.add(part);
    }

    public boolean isWithRate() {
        return isWithRate;
    }

    public void setWithRate(boolean withRate) {
        isWithRate = withRate;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }
}

/*
 * Wraps one Rect built once, and getRect returns that same instance, so callers copy it before
 * changing it, as BitmapManager does.
 */
package com.calvavik.frames;

import android.graphics.Rect;

/**
 * One rectangle of a frame, in the frame's coordinates.
 */
public class FramePart {
    private final Rect rect;

    public FramePart(int left, int top, int right, int bottom) {
        rect = new Rect(left, top, right, bottom);
    }

    public Rect getRect() {
        return rect;
    }
}

/*
 * The setters store values as long and call invalidate so that onDraw repaints. onDraw maps each
 * value to an x position with toX, and onTouchEvent maps the finger back with toValue. It then
 * moves one thumb and reports both selected values to the listener. Absolute and selected values
 * are set independently and drawn as given, so callers set the bounds first and keep the selected
 * values inside them.
 */
package com.calvavik.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum, and a preview
 * marker that shows the play position. Values are whole numbers, as the cutter's seconds.
 */
public class RangeSeekBar<T extends Number> extends View {
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp in pixels. It also pads both ends of the track so that a thumb at either bound is
     * drawn in full, and a third of it is the stroke width.
     */
    private final float thumbRadius;
    private long absoluteMinValue;
    private long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long previewValue;
    private boolean preview;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 3);
    }

    public void setNewRanges(T minValue, T maxValue) {
        absoluteMinValue = minValue.longValue();
        absoluteMaxValue = maxValue.longValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMinValue = value.longValue();
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMaxValue = value.longValue();
        invalidate();
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
        invalidate();
    }

    public void setPreviewValue(T value) {
        previewValue = value.longValue();
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private float toX(long value) {
        // The max with 1 keeps equal bounds from dividing by zero, and every value then sits at
        // the left end. The range is a float, so the division keeps its fraction. Example: bounds
        // 0..6, width 260, radius 10; value 2 gives 10 + 2/6 * 240 = 90.
        float range = Math.max(1, absoluteMaxValue - absoluteMinValue);
        return thumbRadius + (value - absoluteMinValue) / range * (getWidth() - 2 * thumbRadius);
    }

    private long toValue(float x) {
        float fraction = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        // The fraction is clamped to 0..1, so a finger past either end picks that bound, and
        // rounding snaps to the nearest whole value. Example, same bar: x 90 gives (90 - 10) / 240
        // = 1/3, times 6 = 2.
        return absoluteMinValue + Math.round(Math.max(0, Math.min(1, fraction)) * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        // A disabled bar draws its selection and thumbs grey.
        paint.setColor(isEnabled() ? SELECTED_COLOR : Color.GRAY);
        canvas.drawLine(toX(selectedMinValue), y, toX(selectedMaxValue), y, paint);
        canvas.drawCircle(toX(selectedMinValue), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMaxValue), y, thumbRadius, paint);
        // The marker is drawn last and spans the full height, so it stays visible over the thumbs.
        if (preview) {
            paint.setColor(Color.RED);
            canvas.drawLine(toX(previewValue), 0, toX(previewValue), getHeight(), paint);
        }
    }

    /**
     * A touch takes the nearer thumb, which then follows the finger without passing the other.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false declines the whole gesture, so a disabled bar never moves a thumb.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN picks the thumb, and later moves keep that choice. When the
            // distances are equal, as when both thumbs share a point, the max thumb is picked.
            draggingMin = Math.abs(event.getX() - toX(selectedMinValue)) < Math.abs(event.getX() - toX(selectedMaxValue));
        }
        long value = toValue(event.getX());
        if (draggingMin) {
            // Clamping against the other thumb keeps min at most max: the thumbs can meet but
            // never cross.
            selectedMinValue = Math.min(value, selectedMaxValue);
        } else {
            selectedMaxValue = Math.max(value, selectedMinValue);
        }
        invalidate();
        if (listener != null) {
            // Both values are boxed as Long whatever T is, so listeners receive Long objects.
            listener.onRangeSeekBarValuesChanged(this, (T) Long.valueOf(selectedMinValue), (T) Long.valueOf(selectedMaxValue));
        }
        return true;
    }
}

/*
 * The canvas is scaled from frame coordinates to output pixels, so the part rectangles and the
 * border width are in frame units. Each picture is decoded from its URI at a reduced size on every
 * draw. A picture that can't be read is drawn like an empty part.
 */
package com.calvavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.calvavik.frames.Frame;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the chosen pictures and draws a frame with the choices of Utils.getChoices: the border
 * colour behind, each part inset by the border width and filled with its picture, scaled to fill
 * it, or left plain. The grid, the frame page, the borders page and the finish page all draw
 * through it.
 */
public class BitmapManager {
    public static final int DEFAULT_BORDER = 10;
    private static final int EMPTY_PART_COLOR = 0xFFB0BEC5;
    private final Context context;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapManager(Context context) {
        this.context = context;
    }

    /**
     * Draws the frame width pixels wide, its height in the frame's proportion.
     */
    public Bitmap drawFrame(Frame frame, JSONObject choices, int width) {
        // A 1000 by 1500 frame drawn 500 wide gives scale 0.5 and a 500 by 750 bitmap, and a
        // border of 10 frame units becomes 5 pixels.
        float scale = width / (float) frame.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(frame.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(choices.optInt("color", Color.WHITE));
        canvas.scale(scale, scale);
        int border = choices.optInt("border", DEFAULT_BORDER);
        Paint emptyPaint = new Paint();
        emptyPaint.setColor(EMPTY_PART_COLOR);
        for (int i = 0; i < frame.getParts().size(); i++) {
            Rect part = new Rect(frame.getParts().get(i).getRect());
            // Each side moves in by the border, so two touching parts end up twice the border
            // apart, while the frame's outer edge shows it once.
            part.inset(border, border);
            String uri = choices.optString("picture" + i, null);
            // The decode target is the part's longer side in output pixels, so the picture's
            // shorter side still covers the part after the centre crop.
            Bitmap picture = uri == null ? null : decode(Uri.parse(uri), Math.round(Math.max(part.width(), part.height()) * scale));
            if (picture == null) {
                canvas.drawRect(part, emptyPaint);
            } else {
                // The larger ratio makes the picture cover the part, and the source window is
                // centred. A 400 by 300 part and an 800 by 800 picture give fill 0.5, so an 800 by
                // 600 source starts 100 from the top.
                float fill = Math.max(part.width() / (float) picture.getWidth(), part.height() / (float) picture.getHeight());
                int sourceWidth = Math.round(part.width() / fill);
                int sourceHeight = Math.round(part.height() / fill);
                int left = (picture.getWidth() - sourceWidth) / 2;
                int top = (picture.getHeight() - sourceHeight) / 2;
                canvas.drawBitmap(picture, new Rect(left, top, left + sourceWidth, top + sourceHeight), part, paint);
            }
        }
        return bitmap;
    }

    /**
     * Decodes the picture, sampled down while it stays at least size pixels on its shorter side;
     * null when it can't be read.
     */
    private Bitmap decode(Uri uri, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For a 4000 by 3000 picture and size 700 the sample grows to 2, then 4, and stops since
        // 3000 is less than 5600, giving about 1000 by 750.
        while (Math.min(options.outWidth, options.outHeight) >= size * options.inSampleSize * 2) {
            options.inSampleSize *= 2;
        }
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            LogService.log("BitmapManager", e.toString());
            return null;
        }
    }
}

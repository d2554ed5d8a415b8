/*
 * Builds a GridLayout of COLUMNS columns with one square ImageView for each frame id from
 * firstImage up to firstImage plus imageCount. Each cell shows its frame drawn empty at itemSize
 * pixels. Ids are looked up one by one, so every id in that range must name a frame. The lock is
 * worked out from Utils.getRate, read once per view build, so a cell unlocks only when the page
 * builds its view again.
 */
package com.calvavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calvavik.MainActivity;
import com.calvavik.R;
import com.calvavik.frames.Frame;
import com.calvavik.frames.Frames;
import com.calvavik.utils.Utils;

import org.json.JSONObject;

/**
 * One page of the frame grid: imageCount frames from firstImage on, in cells of itemSize pixels.
 * A frame with a review rate stays locked until the app was rated: its cell shows the lock, and a
 * tap on it asks for the rating instead of opening the frame.
 */
public class GridFragment extends Fragment {
    private Frames frames;

    public void setFrames(Frames frames) {
        this.frames = frames;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (frames == null) {
            // Restored by the fragment manager: ViewPagerAdapter saves no pages and builds new ones.
            return null;
        }
        MainActivity activity = (MainActivity) getActivity();
        Bundle args = getArguments();
        int firstImage = args.getInt("firstImage");
        int itemSize = args.getInt("itemSize");
        boolean rated = Utils.getRate(activity);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(HomeFragment.COLUMNS);
        for (int id = firstImage; id < firstImage + args.getInt("imageCount"); id++) {
            Frame frame = frames.getFrameWithId(id);
            boolean locked = frame.isWithRate() && frame.getRateType() == Frame.RATE_REVIEW && !rated;
            ImageView cell = new ImageView(activity);
            // A tenth of the cell on each side, such as 54 pixels in a 540-pixel cell, leaves a
            // gap around each frame.
            cell.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
            // An empty JSONObject makes drawFrame use its defaults: a white background, the
            // default border width and every part plain.
            cell.setImageBitmap(activity.getManager().drawFrame(frame, new JSONObject(), itemSize));
            if (locked) {
                cell.setBackgroundResource(R.drawable.lock);
            }
            cell.setOnClickListener(v -> {
                if (locked) {
                    activity.showRateMeDialogs();
                } else {
                    activity.SelectedFramePage(frame.getFrame_id());
                }
            });
            grid.addView(cell, itemSize, itemSize);
        }
        return grid;
    }
}

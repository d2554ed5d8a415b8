/*
 * Loads the stored "border" and "color" choices into a seek bar and a row of colour swatches.
 * Every change writes the choice back through Utils.setChoice and redraws the preview from
 * Utils.getChoices. These are the keys that BitmapManager.drawFrame reads, so the Frame and Finish
 * pages draw the same border. Without a chosen frame the page stops after its message, and preview
 * stays null.
 */
package com.calvavik.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.calvavik.MainActivity;
import com.calvavik.R;
import com.calvavik.frames.Frame;
import com.calvavik.utils.BitmapManager;
import com.calvavik.utils.Utils;

/**
 * Sets the border's width and colour for the frame "frameID", previewed on the frame with its
 * pictures, and keeps them with the choices.
 */
public class BorderFragment extends Fragment {
    private Frame frame;
    private ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.border_fragment, container, false);
        frame = FrameFragment.chosenFrame(this, view);
        if (frame == null) {
            return view;
        }
        preview = view.findViewById(R.id.frame_image);
        SeekBar borderWidth = view.findViewById(R.id.border_width);
        // The progress is set before the listener is attached, so showing the stored width does
        // not write it back as a new choice.
        borderWidth.setProgress(Utils.getChoices(getActivity()).optInt("border", BitmapManager.DEFAULT_BORDER));
        borderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBorder("border", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ViewGroup colors = view.findViewById(R.id.colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            // Each child of colors must have a ColorDrawable background, whose colour becomes the
            // "color" choice; any other background type fails the cast.
            colors.getChildAt(i).setOnClickListener(v -> setBorder("color", ((ColorDrawable) v.getBackground()).getColor()));
        }
        showPreview();
        return view;
    }

    private void setBorder(String name, int value) {
        Utils.setChoice(getActivity(), name, value);
        showPreview();
    }

    private void showPreview() {
        preview.setImageBitmap(((MainActivity) getActivity()).getManager().drawFrame(frame, Utils.getChoices(getActivity()), frame.getWidth()));
    }
}

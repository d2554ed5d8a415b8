/*
 * Drives picking for one frame. A tap is mapped to frame coordinates and matched against the part
 * rectangles, and the part's index becomes the request code of an image pick. A music pick is
 * copied to a temporary file and handed to MainActivity's audio cutter, which reports back through
 * setAudioSection. Each result goes into the choices, and showChoices redraws the frame and reads
 * datas back so the choices outlive the clearing.
 */
package com.calvavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvavik.MainActivity;
import com.calvavik.R;
import com.calvavik.frames.Frame;
import com.calvavik.frames.Frames;
import com.calvavik.utils.BitmapUtil;
import com.calvavik.utils.LogService;
import com.calvavik.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the frame "frameID" with its parts: a tap on a part picks its picture, the music button
 * picks the music that the audio cutter then cuts. The choices go into Utils' datas for the
 * Borders and Finish pages. MainActivity clears the datas whenever it shows this page, so this
 * page keeps them and writes them back when the same frame is shown again; a new frame starts
 * empty.
 */
public class FrameFragment extends Fragment {
    /**
     * Part indexes share the request-code space with this value, so pictures and music stay apart
     * only while a frame has fewer than 100 parts.
     */
    private static final int PICK_AUDIO = 100;
    /**
     * Starts at -1, the value chosenFrame treats as no frame, so the first frame shown starts with
     * empty datas.
     */
    private int shownFrameID = -1;
    private String datas = "";
    private Frame frame;
    private ImageView frameImage;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment, container, false);
        message = view.findViewById(R.id.message);
        frame = chosenFrame(this, view);
        if (frame == null) {
            return view;
        }
        if (frame.getFrame_id() != shownFrameID) {
            shownFrameID = frame.getFrame_id();
            datas = "";
        }
        // Writes back the kept datas, or "" for a new frame, before anything reads the choices.
        Utils.setDatas(getActivity(), datas);
        frameImage = view.findViewById(R.id.frame_image);
        frameImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The picture is drawn at the frame's size, so the image's own coordinates are the
                // frame's.
                Matrix toFrame = new Matrix();
                frameImage.getImageMatrix().invert(toFrame);
                // The padding comes off first because the image matrix maps bitmap coordinates
                // into the content area inside the padding; if that matrix scales by 0.5, a tap
                // 100 pixels right of the padding maps to x = 200 in the frame.
                float[] point = {event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop()};
                toFrame.mapPoints(point);
                // Every part that contains the point starts a pick, each with its own index as
                // request code.
                for (int part = 0; part < frame.getParts().size(); part++) {
                    if (frame.getParts().get(part).getRect().contains((int) point[0], (int) point[1])) {
                        pick("image/*", part);
                    }
                }
            }
            // Returning true for every event keeps the gesture, since a view that does not consume
            // ACTION_DOWN receives no ACTION_UP.
            return true;
        });
        view.findViewById(R.id.music).setOnClickListener(v -> pick("audio/*", PICK_AUDIO));
        showChoices();
        return view;
    }

    private void pick(String type, int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(type), requestCode);
    }

    /**
     * The frame "frameID" of the page; for -1, none chosen yet, the page's message says so, its
     * controls are hidden and the frame is null.
     */
    static Frame chosenFrame(Fragment page, View view) {
        // The page must have arguments; a Bundle without "frameID" reads as -1.
        int frameID = page.getArguments().getInt("frameID", -1);
        if (frameID == -1) {
            ((TextView) view.findViewById(R.id.message)).setText(R.string.no_frame);
            view.findViewById(R.id.controls).setVisibility(View.GONE);
            return null;
        }
        return Frames.newInstance(page.getActivity()).getFrameWithId(frameID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or one that returns no URI, leaves every choice as it was.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_AUDIO) {
            // The cutter takes a file path, so the picked music is copied to a file first.
            File music = new File(Utils.getStoragePathForSavingFiles(Utils.FILE_TYPE_TEMP, getActivity()), "music_" + System.currentTimeMillis());
            try {
                // copy closes both streams, also when it fails; a failed copy is only logged, and
                // the cutter does not open.
                BitmapUtil.copy(getActivity().getContentResolver().openInputStream(data.getData()), new FileOutputStream(music));
                ((MainActivity) getActivity()).showAudioCutterFragment(music.getPath(), -1, -1);
            } catch (IOException e) {
                LogService.log("FrameFragment", e.toString());
            }
        } else {
            // The URI is stored as text under "picture" plus the part index, the key
            // BitmapManager.drawFrame reads for that part, so part 2 uses "picture2".
            Utils.setChoice(getActivity(), "picture" + requestCode, data.getData().toString());
            showChoices();
        }
    }

    /**
     * Keeps the music section cut from audioPath; the cutter's dismiss (-1, -1, "") keeps what was
     * set.
     */
    public void setAudioSection(long start, long end, String audioPath) {
        if (start == -1) {
            return;
        }
        // The three keys are written together, and FinishFragment takes "audio" as the sign that
        // the save needs music.
        Utils.setChoice(getActivity(), "start", start);
        Utils.setChoice(getActivity(), "end", end);
        Utils.setChoice(getActivity(), "audio", audioPath);
        showChoices();
    }

    private void showChoices() {
        // Taken after every change, so the field holds the latest choices when MainActivity next
        // clears them.
        datas = Utils.getDatas(getActivity());
        JSONObject choices = Utils.getChoices(getActivity());
        frameImage.setImageBitmap(((MainActivity) getActivity()).getManager().drawFrame(frame, choices, frame.getWidth()));
        if (choices.has("audio")) {
            long start = choices.optLong("start");
            long end = choices.optLong("end");
            message.setText(AudioCutterFragment.formatTime(start) + " - " + AudioCutterFragment.formatTime(end));
        } else {
            message.setText(R.string.frame_hint);
        }
    }
}

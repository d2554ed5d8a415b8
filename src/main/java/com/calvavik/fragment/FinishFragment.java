/*
 * Draws the collage once per view build from the stored choices and shows it, while the save waits
 * for the activity's ad to report closed through onAdClosed. The save writes a JPG and, when the
 * choices hold an "audio" path, passes that JPG and the audio to ffmpeg for an MP4. Only a
 * finished file enables the share button, which sends that file through a FileProvider URI. The
 * activity field is set only by newInstance, so the page must be created that way.
 */
package com.calvavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.calvavik.MainActivity;
import com.calvavik.R;
import com.calvavik.ffmpeg.IFFmpegCommandManager;
import com.calvavik.ffmpeg.RunFFmpegCommand;
import com.calvavik.frames.Frame;
import com.calvavik.utils.AppoDealSDKManager;
import com.calvavik.utils.Constant;
import com.calvavik.utils.FireBaseHelper;
import com.calvavik.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the collage of the frame "frameID" and saves it, after the activity's ad, as a JPG, and
 * with a music section also as an MP4 of that picture with the section's audio. The saved file is
 * shared through a chooser that the activity starts, so its result comes back through the
 * activity.
 */
public class FinishFragment extends Fragment implements AppoDealSDKManager.AppoDealAdsManager {
    /**
     * The request code that onActivityResult recognises as the return of the share chooser.
     */
    private static final int SHARE_REQUEST = 13;
    private MainActivity activity;
    private Bitmap collage;
    private boolean savePending;
    private File saved;
    private TextView message;
    private View share;

    public static FinishFragment newInstance(Activity activity) {
        FinishFragment fragment = new FinishFragment();
        fragment.activity = (MainActivity) activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finish_fragment, container, false);
        message = view.findViewById(R.id.message);
        Frame frame = FrameFragment.chosenFrame(this, view);
        if (frame == null) {
            return view;
        }
        collage = ((MainActivity) getActivity()).getManager().drawFrame(frame, Utils.getChoices(getActivity()), frame.getWidth());
        ((ImageView) view.findViewById(R.id.frame_image)).setImageBitmap(collage);
        // A new view starts with nothing saved and share disabled; showSaved sets saved before
        // enabling share, so share never runs with saved null.
        saved = null;
        share = view.findViewById(R.id.share);
        share.setEnabled(false);
        share.setOnClickListener(v -> share());
        view.findViewById(R.id.save).setOnClickListener(v -> {
            // onAdClosed saves only while this flag is set, so an ad close with no tap on save
            // does nothing.
            savePending = true;
            activity.showAd();
        });
        return view;
    }

    /**
     * The save goes on once the ad is over or could not be shown; a video ad may report its end
     * twice, which saves once.
     */
    @Override
    public void onAdClosed() {
        if (savePending) {
            savePending = false;
            save();
        }
    }

    private void save() {
        JSONObject choices = Utils.getChoices(activity);
        boolean withMusic = choices.has("audio");
        // The time in milliseconds keeps names apart between saves, and the JPG and MP4 of one
        // save share it.
        String name = "collage_" + System.currentTimeMillis();
        // With music the JPG is only the video's picture, so it is a temporary one.
        File jpg = new File(Utils.getStoragePathForSavingFiles(withMusic ? Utils.FILE_TYPE_TEMP : Utils.FILE_TYPE_COLLAGE, activity), name + ".jpg");
        try (OutputStream out = new FileOutputStream(jpg)) {
            collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            message.setText(R.string.save_failed);
            return;
        }
        // Without music the JPG itself is the result, written straight into the collage folder.
        if (!withMusic) {
            showSaved(jpg);
            return;
        }
        File mp4 = new File(Utils.getStoragePathForSavingFiles(Utils.FILE_TYPE_COLLAGE, activity), name + ".mp4");
        // The command is later split on single spaces, so the ffmpeg path, the JPG path, the audio
        // path and the MP4 path must hold no spaces. -y overwrites the output and -loop 1 repeats
        // the still picture. -t cuts the video to end minus start, so start 5 and end 20 give -t
        // 15, and yuv420p sets the output pixel format.
        String command = Constant.getFFmpegPath(activity) + " -y -loop 1 -i " + jpg + " -i " + choices.optString("audio")
                + " -t " + (choices.optLong("end") - choices.optLong("start")) + " -pix_fmt yuv420p " + mp4;
        new RunFFmpegCommand().executeCommand(activity, command.split(" "), new IFFmpegCommandManager() {
            @Override
            public void onStart() {
                message.setText(R.string.alert_video_rendering);
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess() {
                // Share is enabled only here, after ffmpeg exited with 0, so a failed render never
                // offers the MP4.
                showSaved(mp4);
            }

            @Override
            public void onFailure(String failure) {
                message.setText(R.string.save_failed);
            }

            @Override
            public void onFinish(String output) {
            }
        });
    }

    private void showSaved(File file) {
        saved = file;
        message.setText(getString(R.string.saved, file.getPath()));
        share.setEnabled(true);
    }

    private void share() {
        // The authority must match the FileProvider declared in the app's manifest, the MIME type
        // follows the file's extension, and the read grant lets the receiving app open the file.
        Uri uri = FileProvider.getUriForFile(activity, "com.calvavik.fileprovider", saved);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(saved.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, getString(R.string.share)), SHARE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST) {
            // Logged for any result code, a cancelled chooser included.
            FireBaseHelper.sendLogEvent("collage shared");
        }
    }
}

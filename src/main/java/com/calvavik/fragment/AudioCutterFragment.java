/*
 * Lets the user pick a start and end second in an audio file, preview that range and cut it out
 * with FFmpeg. onCreate reads the path and an optional range from the arguments, loads metadata
 * and the duration in seconds, and creates a MediaPlayer. onCreateView wires the labels and the
 * range seek bar, whose changes update startTime and endTime. A preview starts the player, runs a
 * one-second timer that moves the preview marker, and posts a delayed stop; stopPlayBack undoes
 * all three. OK cuts the range and Cancel returns -1, -1 and an empty path, both through
 * MainActivity.hideAudioCutterFragment.
 */
package com.calvavik.fragment;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvavik.MainActivity;
import com.calvavik.R;
import com.calvavik.ffmpeg.IFFmpegCommandManager;
import com.calvavik.ffmpeg.RunFFmpegCommand;
import com.calvavik.utils.BitmapUtil;
import com.calvavik.utils.Constant;
import com.calvavik.utils.FireBaseHelper;
import com.calvavik.utils.LogService;
import com.calvavik.utils.RangeSeekBar;
import com.calvavik.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioCutterFragment extends Fragment 
{
	private String artistText;
	private String titleText;
	private TextView startTw;
	private TextView endTw;
	private ImageView playBtn;
	private String audioPath;
	/**
	 * Range bounds in whole seconds, the same unit as duration and the seek bar values.
	 */
	private long startTime;
	private long endTime;
	private TextView startTimeTw;
	private TextView endTimeTw;
	private long duration;
	private RangeSeekBar<Long> seekbar;
	private MediaPlayer player;
	/**
	 * Seconds of preview shown so far; it is reset to 0 on stop.
	 */
	private int sec = 0;
	/**
	 * Non-null only while a preview runs, so play and stop both test it to tell which state they
	 * are in.
	 */
	private Timer playTimer;
	private Handler handler;
	private ProgressDialog loadingDialog;

	public void onCreate(Bundle savedInstanceState) 
	{
		// The fragment must be created with arguments, because the bundle is used without a null
		// check.
		Bundle bundle = getArguments();

		audioPath = bundle.getString("audioPath");

		if (audioPath != null)
		{
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			// MediaPlayer.create returns null when it fails, so later player use is guarded by
			// null checks.
			player = MediaPlayer.create(getActivity(), Uri.parse(audioPath));

			try 
			{
				mmr.setDataSource(audioPath);

				artistText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				titleText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				// The metadata duration is in milliseconds. If the key is missing, parseLong(null)
				// throws, and the catch falls back to the player's duration, also in milliseconds.
				duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			}
			catch (Throwable t) 
			{
				t.printStackTrace();
				if (player != null)
				{
					duration = player.getDuration();
				}
			}
			finally
			{
				try
				{
					mmr.release();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}

			// Integer division truncates to whole seconds, e.g. 125900 ms becomes 125; if both
			// sources failed, duration stays 0.
			duration /= 1000;

			// getLong returns 0 for a missing key, so only an explicit -1 in either value selects
			// the whole track.
			long start = bundle.getLong("start");
			long end = bundle.getLong("end");

			if (start != -1 && end != -1)
			{
				startTime = start;
				endTime = end;
			}
			else
			{
				startTime = 0;
				endTime = duration;
				LogService.log("duration", "" + duration);
			}
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.audio_cut_layout, container,
				false);

		TextView artistTw = view.findViewById(R.id.textArtist);
		artistTw.setText(artistText == null ? "Artist" : artistText);

		TextView titleTw = view.findViewById(R.id.textTitle);
		titleTw.setText(titleText == null ? "Title" : titleText);

		startTimeTw = view.findViewById(R.id.textStart);
		startTimeTw.setText(formatTime(startTime));
		endTimeTw= view.findViewById(R.id.textEnd);
		endTimeTw.setText(formatTime(endTime));

		startTw = view.findViewById(R.id.textS);
		startTw.setText(formatTime(startTime));
		endTw = view.findViewById(R.id.textE);
		endTw.setText(formatTime(endTime));

		playBtn = view.findViewById(R.id.button_play);

		LinearLayout preview = view.findViewById(R.id.preview);
		preview.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The preview length is the range size, e.g. a range from 30 to 45 plays for 15
				// seconds.
				playSoundForXSeconds((int) (endTime - startTime));
			}
		});

		LinearLayout cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				// Stopping first cancels the timer and the pending stop, so neither fires after
				// the fragment is dismissed.
				stopPlayBack();
				((MainActivity)getActivity()).hideAudioCutterFragment(-1,-1, "");
			}
		});

		LinearLayout ok = view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				stopPlayBack();
				cutAudio(audioPath, startTime, endTime);
			}
		});

		seekbar = view.findViewById(R.id.rangeSeekBar1);
		// The bar spans 0 to duration seconds, and the stored range is restored as the selected
		// thumbs.
		seekbar.setNewRanges(0L, duration);
		seekbar.setSelectedMinValue(startTime);
		seekbar.setSelectedMaxValue(endTime);

		seekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() 
		{
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Long minValue, Long maxValue) 
			{
				startTime = minValue;
				endTime = maxValue;
				startTimeTw.setText(formatTime(startTime));
				endTimeTw.setText(formatTime(endTime));
				startTw.setText(formatTime(startTime));
				endTw.setText(formatTime(endTime));
			}
		});

		return view;
	}

	/**
	 * Gives mm:ss with leading zeros, e.g. 125 gives m10 0, m1 2, s10 0, s1 5, so "02:05"; 100 or
	 * more minutes print all their digits, e.g. 6000 gives "100:00".
	 */
	public static String formatTime(long sec)
	{
		String ret = "";
		long s = sec % 60;
		long s1 = s%10;
		long s10 = s /10;
		sec /=60;
		long m1 = sec%10;
		long m10 = sec/10;
		ret += m10;
		ret +=m1;
		ret += ":";
		ret += s10;
		ret+=s1;

		return ret;
	}

	private void playSoundForXSeconds(int nrOfSeconds) 
	{
		if (player != null)
		{
			// Runs as a toggle: with no preview running it starts one, otherwise it stops the
			// current one.
			if (playTimer == null)
			{
				startPlayBack();

				handler = new Handler();
				// The handler posts to the thread that clicked, so the stop runs on the UI thread
				// after nrOfSeconds * 1000 ms, unless an earlier stop removed it.
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						stopPlayBack();
					}
				}, nrOfSeconds * 1000);
			} else 
			{
				stopPlayBack();
			}
		}
	}

	private void stopPlayBack()
	{
		// playTimer is only set by startPlayBack and cleared here, so stopping is done once per
		// preview, also when the track ended by itself before the delayed stop.
		if (player != null && playTimer != null)
		{
			try
			{
				playTimer.cancel();
				playTimer = null;
				// Removing the pending delayed stop keeps an old callback from cutting a later
				// preview short.
				handler.removeCallbacksAndMessages(null);
				// pause() leaves the player ready, so the next preview can call start() again
				// without preparing.
				player.pause();
				seekbar.setEnabled(true);
				playBtn.setImageResource(R.drawable.play_preview_btn);
				sec = 0;
				seekbar.setPreview(false);
				// Puts the moving start label back on the range start after the preview.
				startTw.setText(formatTime(startTime));
			}
			catch (Throwable t) 
			{
				t.printStackTrace();
			}
		}
	}

	private void startPlayBack()
	{
		try
		{
			player.start();
			// Seeks in milliseconds after starting, so playback begins at startTime seconds.
			player.seekTo((int) (startTime * 1000));
			seekbar.setEnabled(false);
			playBtn.setImageResource(R.drawable.pause_preview_btn);
			seekbar.setPreviewValue(startTime);
			seekbar.setPreview(true);
			// The timer's first run has no delay, so a preview from 30 shows 31, 32 and so on, one
			// second apart.
			sec = 1;
			playTimer = new Timer();
			playTimer.schedule(new TimerTask() 
			{	
				@Override
				public void run() 
				{
					// TimerTask runs on the Timer's own thread, so the view updates are posted to
					// the seek bar's UI thread.
					seekbar.post( new Runnable() 
					{
						public void run() 
						{
							seekbar.setPreviewValue(startTime + sec);
							startTw.setText(formatTime(startTime + sec));
							sec++;
						}
					});					
				}
			}, 0, 1000);
		}
		catch (Throwable t) 
		{
			t.printStackTrace();
		}
	}

	public void onDestroy()
	{
		try
		{
			// A running preview's timer is cancelled, and the player is stopped and released.
			if (playTimer != null)
			{
				playTimer.cancel();
			}
			if (player != null)
			{
				// The player is stopped and released, then nulled, so the null checks elsewhere
				// skip it.
				player.stop();
				player.release();
				player = null;
			}
		}
		catch (Throwable t) 
		{
			LogService.log("AudioCutterFragment onDestroy", "error ex: " + t);
		}

		super.onDestroy();
	}

	//ffmpeg -ss 30 -t 10 -i inputfile outfile
	public void cutAudio(final String inputFilePath, final long start, final long end) {
		// FFmpeg reads a copy of the input; both the copy and the output path are added to
		// MainActivity's list.
		String modifiedPath = BitmapUtil.copyAudioFile(inputFilePath);
		MainActivity.copyOfOriginalMediaFilesList.add(modifiedPath);

		String storagePath = Utils.getStoragePathForSavingFiles(Utils.FILE_TYPE_TEMP, getActivity());
		// The timestamp in milliseconds makes each output name distinct within the temp storage
		// folder.
		final String outputFilePath = storagePath + File.separator + "audio_" + System.currentTimeMillis() + ".aac";

		//form the command
		String command = Constant.getFFmpegPath(getContext()) + " -ss " + start + " -t " + (end - start) + " -i " + modifiedPath + " " + outputFilePath;

		MainActivity.copyOfOriginalMediaFilesList.add(outputFilePath);

		LogService.log("COMMMAND_FFMOEG", modifiedPath);
		LogService.log("COMMMAND_FFMOEG", command);

		// The command is split on single spaces into arguments, e.g. start 30 and end 45 give -ss
		// 30 -t 15, which seeks to 30 s and takes 15 s.
		String[] commandArray = command.split(" ");

		RunFFmpegCommand fFmpegCommand = new RunFFmpegCommand();
		fFmpegCommand.executeCommand(getContext(), commandArray, new IFFmpegCommandManager() {

			@Override
			public void onSuccess() {
				// The cut file becomes the result path, and the activity is told only if the
				// fragment is still attached.
				audioPath = outputFilePath;
				loadingDialog.dismiss();

				if (getActivity() != null) {
					((MainActivity) getActivity()).hideAudioCutterFragment(
							start, end, outputFilePath);
				}
			}

			@Override
			public void onStart() {
				FireBaseHelper.sendLogEvent("converting to gif begin");
				// onSuccess and onFailure both dismiss this dialog, so they depend on onStart
				// having run first.
				loadingDialog = new ProgressDialog(getActivity());
				loadingDialog.setIndeterminate(true);
				loadingDialog.setMessage(getString(R.string.alert_audio_rendering));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				LogService.log("FFMPEG_LIB_FAILURE", msg);
				// On failure the chosen range is reported together with the uncut audio path.
				loadingDialog.dismiss();
				((MainActivity) getActivity()).hideAudioCutterFragment(
						start, end, audioPath);
			}

			@Override
			public void onProgress(String msg) {
				FireBaseHelper.sendLogEvent("rendering");
			}

			@Override
			public void onFinish(String m) {

			}
		});

	}
}

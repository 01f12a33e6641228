/*
 * Implements a press-and-hold voice recorder with playback. Touching the record button starts
 * recording through BBSUtil, shows a timer above the button, starts the side animations and posts
 * a timeout. Releasing ends the recording, and a cancelled gesture discards it. A finished clip of
 * at least 2000 ms switches the view to play and reset buttons and is reported to the listener
 * with the timer's duration. mIsRecording and mIsPlaying guard each transition so repeated or
 * overlapping calls have no effect.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.File;

public class RecordVoiceView extends LinearLayout implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "RecordVoiceView";
	public static final String RECORD_VOICE_PATH = "";
	private ImageView mRecordAnimationLeft;
	private ImageView mRecordAnimationRight;
	private ImageView mRecordBt;
	private Button mRecordPlayBt;
	private Button mResetRecordBt;
	private TextView mBottomRecordTxt;

	private boolean mIsPlaying = false;
	private boolean mIsRecording = false;

	private RecordTimeView mRecordTimeView;

	private AnimationDrawable mRecordLeftAnim;
	private AnimationDrawable mRecordRightAnim;
	private RecordVoiceListener mListener;
	private RecordVoicePlayListener mPlayListener;

	private long startTime;
	private long endTime;
	/**
	 * Static, so every instance shares one handler, but limitDuration belongs to each instance, so
	 * removeCallbacks only drops this view's timeout.
	 */
	private static Handler mHandler = new Handler();

	private int mCurrentRecordTime;

	private File recordVoice;

	/**
	 * Runs 180000 ms after startRecord unless endRecord or cancelRecord removed it first, and
	 * keeps the clip as if the user had released the button.
	 */
	private Runnable limitDuration = new Runnable() {

		public void run() {
			LogUtils.d(TAG, "limitDuration end ...");
			Toast.makeText(getContext(), R.string.record_too_long, Toast.LENGTH_SHORT).show();
			endRecord();
		}
	};

	/**
	 * Handles both buttons by view id; the play button toggles between startPlay and stopPlay on
	 * mIsPlaying.
	 */
	private OnClickListener mClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.d(TAG, "onClick ...");
			int id = v.getId();
			if (id == R.id.record_view_reset) {
				resetRecord(true);
			} else if (id == R.id.record_view_voice_play_bt) {
				if (!mIsPlaying) {
					startPlay();
				} else {
					stopPlay();
				}
			}
		}
	};

	public RecordVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public RecordVoiceView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LogUtils.d(TAG, "initView");
		LayoutInflater.from(getContext()).inflate(R.layout.record_view_layout, this);
		mRecordAnimationLeft = (ImageView) findViewById(R.id.record_animation_left);
		mRecordAnimationRight = (ImageView) findViewById(R.id.record_animation_right);
		mRecordBt = (ImageView) findViewById(R.id.record_view_voice_bt);
		mRecordPlayBt = (Button) findViewById(R.id.record_view_voice_play_bt);
		mResetRecordBt = (Button) findViewById(R.id.record_view_reset);
		mBottomRecordTxt = (TextView) findViewById(R.id.bbs_bottom_tool_record_txt);

		mRecordPlayBt.setOnClickListener(mClick);
		mResetRecordBt.setOnClickListener(mClick);
		// A touch listener rather than a click listener, so that press and release can map to
		// start and end of recording.
		mRecordBt.setOnTouchListener(mTouch);
	}

	/**
	 * The casts need both animation resources to inflate as AnimationDrawable, and stopAnimation
	 * relies on the fields set here, so it must run first.
	 */
	private void statrAnimation() {
		mRecordAnimationLeft.setBackgroundResource(R.anim.record_left_ani);
		mRecordAnimationRight.setBackgroundResource(R.anim.record_right_ani);

		mRecordLeftAnim = (AnimationDrawable) mRecordAnimationLeft.getBackground();
		mRecordRightAnim = (AnimationDrawable) mRecordAnimationRight.getBackground();

		mRecordLeftAnim.start();
		mRecordRightAnim.start();
	}

	/**
	 * Puts back the static first-frame drawables so the idle view shows no running animation.
	 */
	private void stopAnimation() {
		mRecordLeftAnim.stop();
		mRecordRightAnim.stop();

		mRecordAnimationLeft.setAnimation(null);
		mRecordAnimationRight.setAnimation(null);

		mRecordAnimationLeft.setBackgroundResource(R.drawable.bbs_bottom_reocrd_animation_left1);
		mRecordAnimationRight.setBackgroundResource(R.drawable.bbs_bottom_reocrd_animation_right1);
	}

	/**
	 * A new timer view is created for each recording, and mCurrentRecordTime restarts at 0 until
	 * endRecord stores the value returned by cancelView.
	 */
	private void showTimerView() {
		mRecordTimeView = new RecordTimeView(getContext());
		mRecordTimeView.showAboveView(mRecordBt);
		mRecordTimeView.update();
		mCurrentRecordTime = 0;
	}

	/**
	 * Passes this view, which implements OnCompletionListener, and sets mIsPlaying before
	 * showPlayRecord so the stop drawable shows and the reset button hides.
	 */
	private void startPlay() {
		BBSUtil.startPlay(this);
		mIsPlaying = true;
		if (mPlayListener != null) {
			mPlayListener.onRecordStartPlay();
		}
		showPlayRecord(true);
	}

	/**
	 * Does nothing when not playing, so callers may invoke it unconditionally.
	 */
	public void stopPlay() {
		if (mIsPlaying) {
			BBSUtil.stopPlay();
			mIsPlaying = false;
			if (mPlayListener != null) {
				mPlayListener.onRecordStopPlay();
			}
			showPlayRecord(true);
		}
	}

	/**
	 * mIsRecording, the timer and the timeout are set before BBSUtil.startToRecord, so on failure
	 * cancelRecord passes its guard and undoes all of them. An empty record path selects the
	 * no-SD-card message.
	 */
	private void startRecord() {
		mIsRecording = true;
		startTime = System.currentTimeMillis();
		showTimerView();
		// recording stops automatically after three minutes
		mHandler.postDelayed(limitDuration, 180000L);
		mBottomRecordTxt.setText(R.string.record_voice_release_stop);
		mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt_pressed);
		statrAnimation();
		if (!BBSUtil.startToRecord()) {
			if (TextUtils.isEmpty(BBSUtil.getRecordPath())) {
				Toast.makeText(getContext(), R.string.record_error_no_sd, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), R.string.record_error, Toast.LENGTH_SHORT).show();
			}
			cancelRecord();
		}
	}

	/**
	 * Both the timeout and ACTION_UP can call this; the guard lets only the first one act. If
	 * pressed at 10000 ms and released at 11500 ms, the 1500 ms gap is under 2000, so the clip is
	 * deleted; released at 15000 ms, it is kept.
	 */
	private void endRecord() {
		if (mIsRecording) {
			mHandler.removeCallbacks(limitDuration);
			BBSUtil.stopRecording();
			mCurrentRecordTime = mRecordTimeView.cancelView();
			mIsRecording = false;
			endTime = System.currentTimeMillis();
			mBottomRecordTxt.setText(R.string.record_voice_start_hint);
			mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt);
			stopAnimation();
			if (endTime - startTime < 2000L) {
				Toast.makeText(getContext(), R.string.record_too_short, Toast.LENGTH_SHORT).show();
				resetRecord(false);
			} else {

				recordVoice = new File(BBSUtil.getRecordPath());
				// The success toast needs the file to exist, but the play buttons and the listener
				// call follow either way.
				if (recordVoice != null && recordVoice.exists()) {
					Toast.makeText(getContext(), R.string.bbs_bottom_record_success, Toast.LENGTH_SHORT).show();
				}
				showPlayRecord(true);
				if (mListener != null) {
					mListener.onRecordFinished(recordVoice, mCurrentRecordTime);
				}
			}
		}
	}

	/**
	 * Discards the clip regardless of its length, notifying onRecordReseted through resetRecord.
	 */
	private void cancelRecord() {
		if (mIsRecording) {
			BBSUtil.stopRecording();
			mRecordTimeView.cancelView();
			mIsRecording = false;
			mBottomRecordTxt.setText(R.string.record_voice_start_hint);
			mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt);
			mHandler.removeCallbacks(limitDuration);
			stopAnimation();
			resetRecord(false);
		}
	}

	/**
	 * true shows the playback controls and false the record button with its hint; during playback
	 * the reset button is hidden again.
	 */
	private void showPlayRecord(boolean showPlay) {
		mRecordBt.setVisibility(showPlay ? View.GONE : View.VISIBLE);
		mRecordPlayBt.setVisibility(showPlay ? View.VISIBLE : View.GONE);
		mResetRecordBt.setVisibility(showPlay ? View.VISIBLE : View.GONE);
		mBottomRecordTxt.setVisibility(showPlay ? View.GONE : View.VISIBLE);

		if (showPlay) {
			mRecordPlayBt.setBackgroundResource(mIsPlaying ? R.drawable.bbs_bottom_record_stop_bt_effect
			        : R.drawable.bbs_bottom_record_play_bt_effect);
			mResetRecordBt.setVisibility(mIsPlaying ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Deletes the stored recording, notifies the listener and returns the view to record mode.
	 */
	public void resetRecord(boolean showToast) {
		BBSUtil.deleteRecord();
		if (mListener != null) {
			mListener.onRecordReseted();
		}
		showPlayRecord(false);
	}

	public void setListener(RecordVoiceListener listener) {
		mListener = listener;
	}

	public void setPlayListener(RecordVoicePlayListener listener) {
		mPlayListener = listener;
	}

	interface RecordVoiceListener {
		void onRecordFinished(File voiceFile, int duration);

		void onRecordReseted();

		void onRecordFailed();

		void onRecordCanceled();

		void onStartRecord();
	}

	interface RecordVoicePlayListener {
		void onRecordStartPlay();

		void onRecordStopPlay();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mIsPlaying = false;
		showPlayRecord(true);
		if (mPlayListener != null) {
			mPlayListener.onRecordStopPlay();
		}
	}

	/**
	 * Always returns true so the button keeps receiving the ACTION_UP or ACTION_CANCEL that
	 * follows ACTION_DOWN.
	 */
	View.OnTouchListener mTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			LogUtils.d("event = " + event);
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				LogUtils.d(TAG, " ACTION_DOWN ...");
				// Recording starts only when this check returns false and no recording is already
				// running.
				if (!BBSUtil.showNoSDCardToast(getContext())) {
					if (!mIsRecording) {
						startRecord();
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				LogUtils.d(TAG, " ACTION_UP ...");
				endRecord();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				LogUtils.d(TAG, " ACTION_CANCEL ...");
				cancelRecord();
				break;
			}
			}
			return true;
		}
	};
}

/*
 * Wraps a MediaPlayer playing a local audio file and keeps a SeekBar and a LyricList in step with
 * playback. A Timer task fires every second on a background thread. While audio plays and the bar
 * is not pressed, it posts an empty message to a Handler, which reads position and duration and
 * updates the lyric list and the bar. setLyricList and a file must be set before play, because
 * play calls into the list on first start; stopmusic releases the player and cancels the timer.
 */
package com.hj.nce.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.hj.nce.view.LyricList;
import com.quavivik.common.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnCompletionListener {
	public MediaPlayer mediaplayer;
	private SeekBar mySeekBar;
	private LyricList list;
	private Timer timer = new Timer();
	/**
	 * True after each new file so the next play prepares it; set false once prepared so later play
	 * calls only resume.
	 */
	private boolean firsttime = true;
	private boolean scheduled = false;

	public Player(SeekBar mySeekBar) {
		this.mySeekBar = mySeekBar;
		try {
			mediaplayer = new MediaPlayer();
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaplayer.setOnCompletionListener(this);
			mediaplayer.setScreenOnWhilePlaying(true);
		} catch (Exception e) {
			LogUtils.e("Error", "init media error");
		}
	}

	/** 设置音频文件 */
	public void setFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			// reset returns a used player to its idle state, which setDataSource requires; the
			// file descriptor is then handed over and firsttime re-arms preparation.
			mediaplayer.reset();
			mediaplayer.setDataSource(in.getFD());
			firsttime = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/** 开始播放 */
	public void play() {
		if (firsttime) {
			try {
				// prepare blocks until the file is ready; on failure play returns without starting
				// and firsttime stays true, so the next play tries again.
				mediaplayer.prepare();
				list.setCurrentTime();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// the task runs for every file this player is given, and is scheduled once
			if (!scheduled) {
				timer.schedule(timetask, 0, 1000);
				scheduled = true;
			}
			firsttime = false;
		}
		mediaplayer.start();
	}

	/** 暂停播放 */
	public void pause() {
		if (mediaplayer != null) {
			mediaplayer.pause();
		}
	}

	/** 结束播放 */
	public void stopmusic() {
		if (mediaplayer != null) {
			mediaplayer.stop();
			// Cancelling the timer stops the progress task, and nulling mediaplayer makes any
			// message still queued for the handler skip its update.
			timer.cancel();
			mediaplayer.release();
			mediaplayer = null;
		}
	}

	public void setLyricList(LyricList list) {
		this.list = list;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mediaplayer != null) {
				int position = mediaplayer.getCurrentPosition();
				int duration = mediaplayer.getDuration();
				if (list != null) {
					list.setLrc(position);
				}
				if (duration > 0) {
					// Scales position to the bar's range: with max 100, position 30000 ms and
					// duration 120000 ms, progress is 100*30000/120000 = 25. The duration check
					// avoids dividing by zero before the length is known.
					mySeekBar.setProgress(mySeekBar.getMax() * position / duration);
				}
			}
		}
	};

	TimerTask timetask = new TimerTask() {
		@Override
		public void run() {
			if (mediaplayer != null) {
				if (mediaplayer.isPlaying()) {
					// Skips updates while the user holds the bar so the thumb is not moved under
					// their finger.
					if (mySeekBar.isPressed() == false) {
						Message msg = new Message();
						handler.sendMessage(msg);
					}
				}
			}
		}

	};

	public void setArticle(String articleurl) {
		File mp3File = new File(articleurl);
		setFile(mp3File);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		list.showButtons();
	}
}

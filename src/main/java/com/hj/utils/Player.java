/*
 * Plays one audio file at a time through a MediaPlayer. setFile, or setArticle, resets the player
 * and sets a new source. The first play after that prepares it, shows the total time on the
 * LyricList and schedules the one-second timer if it is not already running. Timer ticks go
 * through the handler, which moves the seek bar and the lyric position. setLyricList must be
 * called before play, and stopmusic cancels the timer and releases the player, so the instance
 * cannot be used afterwards.
 */
package com.hj.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.hj.view.LyricList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放器
 * 
 */
public class Player implements MediaPlayer.OnCompletionListener{

	private Timer timer = new Timer();
	/**
	 * firsttime means the current source is not yet prepared. ticking stops the same TimerTask
	 * from being scheduled twice, which Timer refuses with an IllegalStateException.
	 */
	private boolean firsttime = true;
	private boolean ticking = false;
	private LyricList list;
	private SeekBar mySeekBar;
	
	public MediaPlayer mediaplayer;
	
	public Player(SeekBar sb){
		this.mySeekBar = sb;
		
	    try 
	    {
	    	mediaplayer = new MediaPlayer();
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaplayer.setOnCompletionListener(this);
			mediaplayer.setScreenOnWhilePlaying(true);
	    } catch (Exception e) {
	        Log.e("Error", "init media error");
	    }
	}
	
	public void setFile(File url){
		try {
			// reset returns the player to idle, so a new source can be set whatever state it was
			// in. firsttime is set only if setDataSource succeeds.
			FileInputStream fis = new FileInputStream(url);
			mediaplayer.reset();
			mediaplayer.setDataSource(fis.getFD());
			firsttime = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void play(){
		if(firsttime)
		{
			try {
				mediaplayer.prepare();
				// The duration is in milliseconds: 185000 gives "03:05". Minutes always get a
				// leading "0", so 12 minutes shows as "012".
				int position = mediaplayer.getDuration();
				
				String min = "0" + position / 1000 / 60;
				String sec = "";
				if(position / 1000 % 60 < 10)
					sec = "0" + position / 1000 % 60;
				else
					sec += position / 1000 % 60;
				
	            list.setTotalTime(min + ":" + sec);
			} catch (IllegalStateException e) {
				// A source that cannot be prepared is not started; firsttime stays set, so play()
				// prepares again, as after the next setFile.
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
            // Ticks once per second starting immediately, and keeps ticking for every later
            // source. The task posts to the handler so the seek bar and lyrics are updated on the
            // handler's thread.
            if (!ticking) {
                timer.schedule(timetask, 0, 1000);
                ticking = true;
            }
            firsttime = false;
		}
		
		mediaplayer.start();
	}
	
	TimerTask timetask = new TimerTask()
	{
        @Override
        public void run() {
        	
            if (mediaplayer == null)
                return;
            
            // No tick is sent while paused or while the user holds the seek bar, so the bar does
            // not jump under the finger.
            if (mediaplayer.isPlaying()&&!mySeekBar.isPressed()) {
                Message msg = new Message();
                handler.sendMessage(msg);
            }
        }
    };
    
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so handleMessage
     * runs there rather than on the timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mediaplayer == null)
                return;
            
            int position = mediaplayer.getCurrentPosition();
            int duration = mediaplayer.getDuration();
            
            if(list != null)
            	list.setLrc(position);
            
            if (duration > 0) {
                // With max 100, position 30000 and duration 120000, this gives 100*30000/120000 =
                // 25.
                mySeekBar.setProgress(mySeekBar.getMax() * position / duration);
            }
        }
    };
    
	public void pause(){
		mediaplayer.pause();
	}
	
	public void stopmusic(){
		if (mediaplayer != null) {
            mediaplayer.stop();
            timer.cancel();
            mediaplayer.release();
            mediaplayer = null;
        }
	}
	
	public void setLyricList(LyricList lyricList){
		list = lyricList;
	}
	
	public void setArticle(String mp3url){
		setFile(new File(mp3url));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// list is not null-checked here, so this also relies on setLyricList having been called.
		list.showButtons();
	}
}

/*
 * Plays one audio URL at a time through a static MediaPlayer owned by a lazily created singleton.
 * playUrl rebuilds the player, arms a load timeout on a Handler and starts asynchronous
 * preparation; onPrepared cancels the timer, tells the listener loading finished and starts
 * playback. stop, reached on completion, on timeout or from callers, tells the listener playback
 * finished, then stops, releases and clears the player. The player and listener are static and
 * shared by all callers, and setListener must run before playUrl because onPrepared and stop call
 * the listener without a null check.
 */
package com.quavivik.coolbar.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.quavivik.coolbar.utils.LogUtils;

import java.io.IOException;

/**
 * 音频播放类
 */

public class BBSMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    public static final String TAG = "BBSMediaPlayer";
    private static MediaPlayer mMediaPlayer;
    private static BBSMediaPlayer mBBSMediaPlayer;
    private static Object mLock = new Object();
    private static MediaListener mMediaListener;
    /**
     * Milliseconds a load may run before the timer stops it.
     */
    private final int mLoadTimeOut = 20000;
    /**
     * True from arming the timer until it is cancelled; the timer only stops playback while this
     * is set.
     */
    private Boolean isLoading = false;

    public interface MediaListener {
        void onLoadFinish();

        void onFinish();
    }

    public static BBSMediaPlayer getInstance() {
        if (mBBSMediaPlayer == null) {
            synchronized (mLock) {
                if (mBBSMediaPlayer == null) {
                    mBBSMediaPlayer = new BBSMediaPlayer();
                }
            }
        }
        return mBBSMediaPlayer;
    }

    /**
     * Each call releases the previous player and replaces it; errors are swallowed, leaving the
     * field possibly null.
     */
    public void InitMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);

        } catch (Exception e) {
        }
    }

    /**
     * Built with the instance, so timer runs go to the looper of the thread that first called
     * getInstance.
     */
    Handler mHandler = new Handler();


    //初始化计时器Runnable
    private void initTimerRunnable() {
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }

        // Any pending run was removed above, so at most one timeout is pending per load.
        mHandler.postDelayed(runnable, mLoadTimeOut);

        isLoading = true;
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //缓存到最长时间后就停止缓存
            LogUtils.d(TAG, "mediaTest runnable");
            if (isLoading) {
                BBSMediaPlayer.stop();
            }
        }
    };

    public static MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback end releases the player, so replaying needs another playUrl.
        stop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        removeTimeRunnable();
        mMediaListener.onLoadFinish();
        play();

    }

    /**
     * Prepares in the background, so this returns at once; onPrepared starts playback, and the
     * timer stops a load that has not prepared within mLoadTimeOut.
     */
    public void playUrl(String videoUrl) {
        try {
            InitMediaPlayer();

            // 启动计时器
            initTimerRunnable();

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(videoUrl);
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void stop() {
        mMediaListener.onFinish();

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Cleared so play and pause, which check for null, do nothing until the next playUrl.
            mMediaPlayer = null;
        }
    }

    // 取消计时器
    public void removeTimeRunnable() {
        LogUtils.d(TAG, "mediaTest removeTimeRunnable");
        // With the flag cleared, a timer run that still fires leaves playback alone.
        isLoading = false;
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}

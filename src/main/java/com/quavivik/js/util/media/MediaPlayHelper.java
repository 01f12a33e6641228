/*
 * Plays audio from a local file or from an http(s) URL. A URL is first downloaded into a cache
 * file named by the URL's MD5 digest and then played from disk. The shared instance holds one
 * MediaPlayer at a time: each new play releases the previous player and prepares the next one
 * asynchronously. Static fields keep the current status and the path or URL being played. The
 * isPlaying, isPrepare and isPause queries match against them, and the download callbacks check
 * them to drop stale results. instance(Context) must run before buildAudioFilePath, because only
 * the constructor sets the cache directory.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 播放功能
 */
public class MediaPlayHelper
{
    /**
     * Passed as errorType when a MediaPlayer error fires, with its what code as errorCode, or when
     * the data source cannot be opened, with -1.
     */
    public static final int ERROR_CODE_MEDIA_INVALID = 0;
    /**
     * Passed by simplePlay when the path is empty, with errorCode 0.
     */
    public static final int ERROR_CODE_MEDIA_NOT_EXIST = 1;
    /**
     * Passed when play(File) gets a null file, with errorCode 0.
     */
    public static final int ERROR_CODE_PATH_INVALID = 2;
    /**
     * Passed when play(String) gets an empty URL or one that does not start with http (case
     * ignored), with errorCode 0.
     */
    public static final int ERROR_CODE_URL_INVALID = 3;
    /**
     * Passed with the HTTP status code when the download fails, or with 0 when the request cannot
     * be started.
     */
    public static final int ERROR_CODE_NETWORK_ERROR = 4;

    private static MediaPlayHelper mInstance = null;

    /**
     * The first call's context decides the cache directory; contexts given to later calls are
     * ignored.
     */
    public static MediaPlayHelper instance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (MediaPlayHelper.class)
            {
                if (mInstance == null)
                {
                    mInstance = new MediaPlayHelper(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * The only player held; it is replaced on each play and set to null once released.
     */
    private MediaPlayer mMediaPlayer = null;
    private static File mCacheDir = null;
    /**
     * Starts at 0, which matches no status constant, so every status query returns false until the
     * first play.
     */
    private static int mPlayStatus = 0;

    /**
     * Empty when nothing is playing. It holds the URL passed to play(String), even while the
     * cached file is what actually plays, or the absolute path passed to play(File).
     */
    private static String mPlayingPath = "";
    private ISimpleAudioControl mUiControl;
    /**
     * Completion listener of the last play(String) call; the next play(String) fires it if
     * playback has not completed by then.
     */
    MediaPlayer.OnCompletionListener mPreivousOnCompletionListener;

    private MediaPlayHelper(Context context)
    {
        mCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    /**
     * 该接口考虑到一些列表中的每一项都需要单独的播放暂停以及停止逻辑，如果使用isPlaying(...)来判断则显得太累赘。所以单独列出此接口。 请在单项播放的UI逻辑里使用此接口以保证简洁。
     * 同时使用此接口时，外部使用请将ISimpleAudioControl interface进行实现，该对象的stop方法会在停止播放时自动调用。
     * 一言以表之，使用bindUIControl方法记得实现其中接口逻辑，否则没有作用。
     * 
     * @param uiContorl
     */
    public void bindUIControl(ISimpleAudioControl uiContorl)
    {
        // Binding a different control, or null, first stops the old one; binding the same control
        // again leaves it untouched.
        if (mUiControl != null && uiContorl != mUiControl)
        {
            // 预防UI逻辑没有写stop
            mUiControl.stop();
        }
        mUiControl = uiContorl;
    }

    private void playLocal(File audioFile, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        // A null file is reported as ERROR_CODE_PATH_INVALID with code 0, and no player is
        // created.
        if (audioFile == null)
        {
            mPlayStatus = Completion;

            if (onPlayErrorListener != null)
            {
                onPlayErrorListener.onError(ERROR_CODE_PATH_INVALID, 0);
            }
        }
        else
        {
            simplePlay(audioFile.getAbsolutePath(), onPreparedListener, onCompletionListener, onPlayErrorListener);
        }
    }

    private void simplePlay(String path, final MediaPlayer.OnPreparedListener onPreparedListener, final MediaPlayer.OnCompletionListener onCompletionListener,
            final OnPlayErrorListener onPlayErrorListener)
    {
        // With an empty path nothing plays. Only when an error listener is given does the status
        // become Completion and ERROR_CODE_MEDIA_NOT_EXIST get reported.
        if (TextUtils.isEmpty(path))
        {
            if (onPlayErrorListener != null)
            {
                mPlayStatus = Completion;

                onPlayErrorListener.onError(ERROR_CODE_MEDIA_NOT_EXIST, 0);
            }
        }
        else
        {
            // The old player is released before the new one is made, so only one player exists at
            // a time.
            stopPlayInner();
            mPlayStatus = Preparing;
            mMediaPlayer = new MediaPlayer();
            // 使用音乐流播放
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try
            {
                // 设置音频媒体文件路径
                mMediaPlayer.setDataSource(path);
                // 加载音频媒体数据
                mMediaPlayer.prepareAsync();
                // prepareAsync returns at once, so playback starts only here, when preparation
                // finishes. The status turns Playing before the caller's listener runs.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mPlayStatus = Playing;
                        mMediaPlayer.start();

                        if (onPreparedListener != null)
                        {
                            onPreparedListener.onPrepared(mp);
                        }
                    }
                });
                // Clears the path and marks Stopped before the caller's listener runs. Then
                // stopPlay releases the player and stops any bound UI control.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mPlayingPath = "";
                        mPlayStatus = Stopped;
                        // This completion has run: the next play(String, ...) must not run it again.
                        if (mPreivousOnCompletionListener == onCompletionListener)
                        {
                            mPreivousOnCompletionListener = null;
                        }
                        if (onCompletionListener != null)
                        {
                            onCompletionListener.onCompletion(mp);
                        }
                        stopPlay();
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        mPlayingPath = "";
                        mPlayStatus = Completion;
                        if (onPlayErrorListener != null)
                        {
                            onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, what);
                        }
                        // Returning false makes MediaPlayer call the completion listener next.
                        // After an error the status therefore ends as Stopped, and stopPlay
                        // releases the player.
                        return false;
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // The player that could not open the source is released, not kept for a later stop.
                mMediaPlayer.release();
                mMediaPlayer = null;
                mPlayingPath = "";
                mPlayStatus = Completion;
                if (onPlayErrorListener != null)
                {
                    // errorCode -1 marks a source that could not be opened, while a player error
                    // passes MediaPlayer's what code.
                    onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, -1);
                }
            }
        }

    }

    public abstract static class OnPlayErrorListener
    {
        /**
         * errorType 取值见 ERROR_CODE_* 常量
         * 
         * @param errorType
         * @param errorCode
         */
        public abstract void onError(int errorType, int errorCode);
    }

    /**
     * Maps a URL to its cache file: the URL's MD5 digest becomes the file name, with no extension,
     * inside the cache directory, so the same URL always maps to the same file. mCacheDir is null
     * until instance(Context) has run.
     */
    public static String buildAudioFilePath(String audioUrl)
    {
        String fileName = SecurityUtils.MD5.get32MD5String(audioUrl);

        return mCacheDir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 根据网络地址播放
     * 
     * @param path
     */
    public void play(String path, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        // Path and Preparing are set before any early return. This makes isPrepare(path) true
        // during the download and lets the download callbacks recognise this request as the
        // current one.
        mPlayingPath = path;
        mPlayStatus = Preparing;
        // 结束上次未结束的播放
        if (mPreivousOnCompletionListener != null)
        {
            // 调用onCompletion，确保时间统计和页面状态恢复是正常的。
            mPreivousOnCompletionListener.onCompletion(mMediaPlayer);
        }

        // The previous completion listener has already been called with the old player above; only
        // now is that player released and the new listener stored.
        stopPlayInner();
        mPreivousOnCompletionListener = onCompletionListener;

        if (TextUtils.isEmpty(path))
        {
            mPlayStatus = Completion;

            if (onPlayErrorListener != null)
            {
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            }
        }
        else
        {
            String lowerCasePath = path.toLowerCase();
            if (!lowerCasePath.startsWith("http") && !lowerCasePath.startsWith("https"))
            {
                mPlayStatus = Completion;
                if (onPlayErrorListener != null)
                {
                    onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
                }
            }
            else
            {
                // 对地址进行MD5摘要，以做为缓存文件名
                final File audioFile = new File(buildAudioFilePath(path));
                // A zero-length cache file counts as missing and is deleted, so the download
                // writes a fresh one.
                if (audioFile.exists() && audioFile.length() > 0)
                {
                    // 直接播放本地文件
                    playLocal(audioFile, onPreparedListener, onCompletionListener, onPlayErrorListener);
                }
                else
                {
                    audioFile.delete();
                    try
                    {
                        // 本地没有缓存则下载
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.addHeader("pragma-uuid", DeviceUtils.getIMEI(RunTimeManager.instance().getApplicationContext()));
                        client.setUserAgent(RunTimeManager.instance().getUserAgent());
                        // 先下载，再播放
                        client.get(path, new FileAsyncHttpResponseHandler(audioFile)
                        {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
                            {
                                // An error reply's body or a part of the file is no cache.
                                deleteTargetFile();
                                // A download that stopPlay or a later play replaced reports nothing.
                                if (!path.equals(mPlayingPath))
                                {
                                    return;
                                }
                                // Only the current request changes the status and reports the HTTP
                                // status code.
                                mPlayStatus = Completion;
                                if (onPlayErrorListener != null)
                                {
                                    onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, statusCode);
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file)
                            {
                                // A download that stopPlay or a later play replaced plays nothing.
                                if (!path.equals(mPlayingPath))
                                {
                                    return;
                                }
                                // The downloaded file is the cache file, so a later play of the
                                // same URL skips the download. mPlayingPath keeps the URL, not the
                                // file path.
                                playLocal(file, onPreparedListener, onCompletionListener, onPlayErrorListener);
                            }
                        });
                    }
                    catch (Exception exp)
                    {
                        // Failures while creating or starting the request are reported as a
                        // network error with code 0.
                        mPlayStatus = Completion;
                        if (onPlayErrorListener != null)
                        {
                            onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据本地文件播放
     * 
     * @param audioFile
     */
    public void play(File audioFile, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        // Only the path is recorded here. Unlike play(String), the stored completion listener is
        // neither fired nor replaced, and status queries for this playback must pass the file's
        // absolute path.
        mPlayingPath = audioFile == null ? "" : audioFile.getAbsolutePath();
        playLocal(audioFile, onPreparedListener, onCompletionListener, onPlayErrorListener);
    }

    /**
     * 当前是否正在播放
     */
    public boolean isPlaying()
    {
        // False once the player is released, even though stopPlay leaves mPlayStatus unchanged.
        return mMediaPlayer != null && mPlayStatus == Playing;
    }

    public int getDuration()
    {
        // The length in milliseconds from MediaPlayer, or 0 unless playing; it is also 0 during
        // Preparing or Pause.
        return (mMediaPlayer != null && mPlayStatus == Playing) ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying(String audioUrl)
    {
        // Matches the URL or absolute path given to play. An empty argument never matches, because
        // an empty mPlayingPath is rejected first.
        return mPlayStatus == Playing && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(audioUrl);
    }

    public boolean isPrepare(String audioUrl)
    {
        // Same match as isPlaying(String), for the Preparing status, which spans both the download
        // and the asynchronous prepare.
        return mPlayStatus == Preparing && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(audioUrl);
    }

    public boolean isPause(String audioUrl)
    {
        // Same match as isPlaying(String), for the status set by pause().
        return mPlayStatus == Pause && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(audioUrl);
    }

    /**
     * Does not change mPlayStatus. The queries turn false because the player becomes null and
     * mPlayingPath becomes empty.
     */
    public void stopPlay()
    {
        // 如果是UI逻辑，先将UI进行revert
        if (mUiControl != null)
        {
            mUiControl.stop();
            mUiControl = null;
        }

        stopPlayInner();
        // Clearing the path also makes any pending download callback drop its result.
        mPlayingPath = "";
    }

    /**
     * Does nothing without a player; otherwise it pauses and sets Pause without checking the
     * current status.
     */
    public void pause()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.pause();
            mPlayStatus = Pause;
        }
    }

    /**
     * Calls start on whatever player is held and marks Playing, whatever the previous status was.
     */
    public void resume()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.start();
            mPlayStatus = Playing;
        }
    }

    /**
     * Stops, resets and releases the player, but leaves mPlayingPath and mPlayStatus for the
     * caller to set.
     */
    private void stopPlayInner()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Private status codes; the gaps between values carry no meaning.
     */
    private static final int Preparing = 1;
    private static final int Playing = 2;
    private static final int Pause = 3;
    private static final int Stopped = 5;
    private static final int Completion = 7;

    /**
     * stop() is called when another control is bound and from stopPlay, which also runs when
     * playback completes.
     */
    public interface ISimpleAudioControl
    {
        void play(String audioUrl);

        void stop();
    }
}

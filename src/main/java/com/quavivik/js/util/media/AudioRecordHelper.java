package com.quavivik.js.util.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音功能
 */
public class AudioRecordHelper
{
	private static AudioRecordHelper mInstance = null;

	/**
	 * Double-checked lazy singleton; mInstance is not volatile. Only the first caller's context is
	 * used, to fix the cache directory.
	 */
	public static AudioRecordHelper instance(Context context)
	{
		if (mInstance == null)
		{
			synchronized (AudioRecordHelper.class)
			{
				if (mInstance == null)
				{
					mInstance = new AudioRecordHelper(context);
				}
			}
		}

		return mInstance;
	}

	private static final String DEFAULT_RECORD_FILE_NAME = "record.amr";

	private MediaRecorder mMediaRecorder = null;
	private static File mAudioCacheDir = null;

	/**
	 * Sets the static cache dir, so buildRecordFilePath only works after instance() has run once;
	 * before that mAudioCacheDir is null.
	 */
	private AudioRecordHelper(Context context)
	{
		mAudioCacheDir = StoreHelper.getExternalAudioCacheDir(context);
	}

	/**
	 * 用于外部控制录音文件地址
	 * 
	 * @param file
	 */
	public void startRecord(File file)
	{
		// A null file falls back to the default path, so repeated calls overwrite the same
		// record.amr.
		File recordFile = file;
		// 如果外部文件为空，则需要自动生成
		if (recordFile == null)
		{
			String audioRecordFullPath = buildRecordFilePath();
			recordFile = new File(audioRecordFullPath);
		}
		// 停止以前的录音
		stopRecord();

		// 创建并开始录音
		mMediaRecorder = new MediaRecorder();

		// 设置录音采集源为麦克风
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置输出的格式为AMR格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置音频编码格式为AMR
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 单声道
		mMediaRecorder.setAudioChannels(1);
		// 设置输出音频文件路径和文件名
		mMediaRecorder.setOutputFile(recordFile.getAbsolutePath());

		// A failed prepare or start is logged and its recorder released, so nothing keeps the
		// microphone and the next start builds a new one.
		try
		{
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		}
		catch (IOException | RuntimeException e)
		{
			e.printStackTrace();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 录音文件地址
	 * 
	 * @param recordFileName
	 */
	public void startRecord(String recordFileName)
	{
		// Empty or null name means the default cache path; a non-empty value is used as a full
		// path as it is, without adding ".amr".
		String recordFileNameReal = recordFileName;
		if (TextUtils.isEmpty(recordFileName))
		{
			recordFileNameReal = buildRecordFilePath();
		}

		File recordFile = new File(recordFileNameReal);
		// Old content is removed first so a stale file never remains at this path if recording
		// fails.
		recordFile.delete();
		startRecord(recordFile);
	}

	public void startRecord()
	{
		startRecord("");
	}

	/**
	 * 生成录音文件存储路径
	 * 
	 * @param recordFileName
	 */
	public static String buildRecordFilePath(String recordFileName)
	{
		// Null or empty gives "record.amr"; "abc" gives "abc.amr" inside the cache dir.
		String audioRecordFileName = TextUtils.isEmpty(recordFileName) ? DEFAULT_RECORD_FILE_NAME
				: recordFileName + ".amr";
		return mAudioCacheDir.getAbsolutePath() + File.separator + audioRecordFileName;
	}

	public static String buildRecordFilePath()
	{
		return buildRecordFilePath(null);
	}

	/**
	 * Safe to call with nothing recording; the recorder is released and dropped so the next start
	 * builds a new one.
	 */
	public void stopRecord()
	{
		if (mMediaRecorder != null)
		{
			// stop() throws when no audio has arrived yet (a stop right after start); the recorder
			// is released all the same.
			try
			{
				mMediaRecorder.stop();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
}

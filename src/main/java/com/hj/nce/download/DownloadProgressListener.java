/*
 * Callback through which a download reports the size received so far.
 */
package com.hj.nce.download;

/**
 * 下载监听器 主要用是于显示下载的进度
 */
public interface DownloadProgressListener {

	public void onDownloadSize(int size);
}

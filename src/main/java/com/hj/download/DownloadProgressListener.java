/*
 * Interface for callbacks that receive download progress as a size.
 */
package com.hj.download;

public interface DownloadProgressListener {//下载监听器
	public void onDownloadSize(int size);
}

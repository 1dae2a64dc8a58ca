package com.calrovia.reading.common.download;

import java.io.File;

/**
 * Callback set for one download; every method must be implemented, even where a caller ignores the
 * event.
 */
public abstract class DownloadResponseHandler {
	/**
	 * 下载完毕
	 * @param file 下载完毕的文件
	 */
	public abstract void onFinish(File file);
	/**
	 * 下载过程中
	 * @param current 当前已下载文件的大小
	 * @param total 目标文件的大小
	 */
	public abstract void onProgress(long current, long total);

	/**
	 * 暂停下载
	 * @param info
	 */
	public abstract void onPause(DownloadInfo info);

	/**
	 * 停止下来
	 * @param info
	 */
    public abstract void onCancle(DownloadInfo info);

    /**
	 * 下载失败
	 */
	public abstract void onFailure(String msg);
}

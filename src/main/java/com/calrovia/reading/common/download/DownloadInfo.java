package com.calrovia.reading.common.download;

/**
 * Passed to DownloadResponseHandler.onPause and onCancle; DownloadManager neither pauses nor
 * cancels, so it carries nothing.
 */
public class DownloadInfo {
}

/*
 * READY at construction, RUNNING after start or resume, PAUSED after a failed run, and COMPLETED
 * after a full download.
 */
package com.ixdavio;

/**
 * DownloadTask的状态
 * 
 */
final class DownloadStatus {
	static final int DOWNLOAD_STATUS_READY = 0;
	static final int DOWNLOAD_STATUS_RUNNING = 1;
	static final int DOWNLOAD_STATUS_PAUSED = 2;
	static final int DOWNLOAD_STATUS_COMPLETED = 3;
}

/*
 * Downloads one URL into downloadDir on its own thread, writing to a .part file that is renamed
 * once the body is fully read. Progress and completion go to the handler as messages carrying the
 * package name, title, file name and byte counts. The volatile status lets other threads poll the
 * task. A failure only sets PAUSED, and resume runs the whole transfer again from the start.
 */
package com.ixdavio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 在后台线程下载一个APK, 进度(10002)和下载完整后(10001)发给handler; 下载失败时暂停, resume()重新下载
 * 
 */
final class DownloadTask implements Runnable {
	private String url;
	private String downloadDir;
	private String packageName;
	private String fileName;
	private Handler handler;
	private int storage;
	private String title;
	/**
	 * volatile because run writes it on the worker thread while callers read it through getStatus.
	 */
	private volatile int status = DownloadStatus.DOWNLOAD_STATUS_READY;

	DownloadTask(Context context, String url, String downloadDir, String packageName, String fileName,
			Handler handler, int storage, String title) {
		this.url = url;
		this.downloadDir = downloadDir;
		this.packageName = packageName;
		this.fileName = fileName;
		this.handler = handler;
		this.storage = storage;
		this.title = title;
	}

	/**
	 * Creates downloadDir; without it, the FileOutputStream in run fails and the task pauses.
	 */
	final void prepare() {
		new File(downloadDir).mkdirs();
	}

	// 缓存目录中的APK要让安装程序能够读到
	static void init(Context context) {
		File cacheDir = context.getCacheDir();
		cacheDir.setExecutable(true, false);
		new File(cacheDir, "download").setExecutable(true, false);
	}

	final void start() {
		status = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
		new Thread(this).start();
	}

	final void resume() {
		start();
	}

	final int getStatus() {
		return status;
	}

	@Override
	public void run() {
		// Paths are joined by plain concatenation, so downloadDir must end with a separator.
		File part = new File(downloadDir + fileName + ".part");
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 20-second limits for connecting and for each read; a timeout throws and pauses the
			// task.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
			}
			HttpEntity entity = response.getEntity();
			// getContentLength is -1 when the length is unknown. In that case no progress message
			// is ever sent, because percent stays 0 and completed is never below total.
			int total = (int) entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int completed = 0;
				int reported = -1;
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
					completed += length;
					// 100L keeps the product in long. Example: 64 KiB of 256 KiB gives
					// 65536*100/262144 = 25.
					int percent = total > 0 ? (int) (completed * 100L / total) : 0;
					// A message goes out only when the whole percent grows, so there are at most
					// about 100 per download. None goes out for the last chunk, which the
					// completion message covers instead.
					if (percent > reported && completed < total) {
						reported = percent;
						send(10002, completed, total);
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws.
				in.close();
				out.close();
			}
			File file = new File(downloadDir + fileName);
			part.renameTo(file);
			if (storage == 0) {
				// storage 0 makes the file readable by every user; any other value leaves it as
				// written.
				file.setReadable(true, false);
			}
			status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
			// Completion carries 0 for both counts.
			send(10001, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// No message is sent on failure; callers learn of it only from getStatus.
			status = DownloadStatus.DOWNLOAD_STATUS_PAUSED;
		}
	}

	private void send(int what, int completed, int total) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("package_name", packageName);
		data.putString("title", title);
		data.putString("file_name", fileName);
		data.putInt("completed", completed);
		data.putInt("total", total);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}

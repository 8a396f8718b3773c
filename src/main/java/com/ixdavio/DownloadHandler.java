/*
 * Turns download events for one package into notification updates on the handler's thread. Each
 * message bundle names the package, title and file, and the package's hash code becomes the
 * notification id. Codes 10001 and 10006 finish a download. Code 10002 reports progress and
 * finishes once the percentage reaches 100. Finishing removes the package from the downloader's
 * task map, marks the download and reports it, then points the notification at the system
 * installer for the saved file.
 */
package com.ixdavio;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	final ApkDownloader manager;

	DownloadHandler(ApkDownloader downloader) {
		super();
		this.manager = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Bundle data = msg.getData();
			String pkg = data.getString("package_name");
			String name = data.getString("title");
			String filename = data.getString("file_name");
			// The id is written into the shared downloader before the switch, so later updates use
			// the id of the package in the last message. A null package name throws here and is
			// caught below.
			this.manager.notificationId = pkg.hashCode();

			switch (msg.what) {
			case 10001:
				// The task-map check makes completion run once per package; a repeat completion
				// message for a package already removed does nothing.
				if (this.manager.tasks.containsKey(pkg)) {
					this.manager.tasks.remove(pkg);
					CommonUtils.markDownloadOk(pkg, this.manager.context);
					String record = CommonUtils.getDownloadRecord(pkg,
							this.manager.context);

					InstallReporter reporter = new InstallReporter(
							this.manager.context);
					// The stored download record for the package is sent as the request parameters
					// to the download report endpoint.
					reporter.execute("http://api.adpush.example/dk/down.jsp",
							record);

					// 安装界面的Intent
					String fname = this.manager.downloadDir + filename;
					// The installer opens downloadDir joined directly to the file name as a file
					// URI, so downloadDir must end with a path separator.
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent
							.setDataAndType(Uri.parse("file://" + fname),
									"application/vnd.android.package-archive");
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 更新用户通知标识
					this.manager.notification.icon = android.R.drawable.stat_sys_download_done;
					// 更改通知信息以指示已下载完毕，并等待用户点击
					PendingIntent downloadIntent = PendingIntent.getActivity(
							this.manager.appContext,
							this.manager.notificationId,
							installIntent,
							PendingIntent.FLAG_UPDATE_CURRENT); // FLAG_UPDATE_CURRENT，则将使用最新的Intent更新之前的
					// The PendingIntent request code is the notification id, so each package gets
					// its own installer intent instead of sharing one.
					this.manager.notification.contentIntent = downloadIntent;
					this.manager.notification.setLatestEventInfo(
							this.manager.appContext, name, name
									+ "下载已完成\t点击安装", downloadIntent);
					this.manager.notificationManager.notify(
							this.manager.notificationId,
							this.manager.notification);
				}
				break;
			// Runs the same completion steps as 10001.
			case 10006:
				if (this.manager.tasks.containsKey(pkg)) {
					this.manager.tasks.remove(pkg);
					CommonUtils.markDownloadOk(pkg, this.manager.context);
					String record = CommonUtils.getDownloadRecord(pkg,
							this.manager.context);

					InstallReporter reporter = new InstallReporter(
							this.manager.context);
					reporter.execute("http://api.adpush.example/dk/down.jsp",
							record);
					// 安装界面的Intent
					String fname = this.manager.downloadDir + filename;
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent
							.setDataAndType(Uri.parse("file://" + fname),
									"application/vnd.android.package-archive");
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 更新用户通知标识
					this.manager.notification.icon = android.R.drawable.stat_sys_download_done;
					// 更改通知信息以指示已下载完毕，并等待用户点击
					PendingIntent downloadIntent = PendingIntent.getActivity(
							this.manager.appContext,
							this.manager.notificationId,
							installIntent,
							PendingIntent.FLAG_UPDATE_CURRENT); // FLAG_UPDATE_CURRENT，则将使用最新的Intent更新之前的
					this.manager.notification.contentIntent = downloadIntent;
					this.manager.notification.setLatestEventInfo(
							this.manager.appContext, name, name
									+ "下载已完成\t点击安装", downloadIntent);
					this.manager.notificationManager.notify(
							this.manager.notificationId,
							this.manager.notification);
				}
				break;
			case 10002:
				int completed = data.getInt("completed");
				int total = data.getInt("total");
				int progress = 0; // 当前进度，范围从0-100
				// A total of 0 or less leaves progress at 0, so such a message shows 0% and never
				// completes.
				if (total > 0) {
					// Multiplying by 100L keeps the product in long so large counts do not
					// overflow int. The division truncates, so 2047 of 2048 gives 99, and 100 is
					// reached only when completed is at least total.
					progress = Math.round(completed * 100L / total);
				}
				// At 100%, completion runs only if the package is still in the task map, but the
				// notification is posted again either way.
				if (progress >= 100) {
					// 下载完成
					if (this.manager.tasks.containsKey(pkg)) {
						this.manager.tasks.remove(pkg);
						CommonUtils.markDownloadOk(pkg, this.manager.context);
						String record = CommonUtils.getDownloadRecord(pkg,
								this.manager.context);

						InstallReporter reporter = new InstallReporter(
								this.manager.context);
						reporter.execute("http://api.adpush.example/dk/down.jsp",
								record);

						// 安装界面的Intent
						String fname = this.manager.downloadDir + filename;
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent
								.setDataAndType(Uri.parse("file://" + fname),
										"application/vnd.android.package-archive");
						// 更新用户通知标识
						this.manager.notification.icon = android.R.drawable.stat_sys_download_done;
						// 更改通知信息以指示已下载完毕，并等待用户点击
						PendingIntent downloadIntent = PendingIntent
								.getActivity(this.manager.appContext,
										this.manager.notificationId,
										installIntent,
										PendingIntent.FLAG_UPDATE_CURRENT); // FLAG_UPDATE_CURRENT，则将使用最新的Intent更新之前的
						this.manager.notification
								.setLatestEventInfo(this.manager.appContext,
										name, name + "下载已完成\t点击安装",
										downloadIntent);
					}
					this.manager.notificationManager.notify(
							this.manager.notificationId,
							this.manager.notification);
				} else {
					// 下载进度通知，通知用户当前下载的进度
					this.manager.notification.setLatestEventInfo(
							this.manager.appContext, name, "下载中..." + progress
									+ "%",
							this.manager.notification.contentIntent);
					// Progress keeps the notification's existing content intent and the same id,
					// so each percentage replaces the last one in place.
					this.manager.notificationManager.notify(
							this.manager.notificationId,
							this.manager.notification);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			// Any exception, such as a null package name, is printed and dropped, leaving the
			// notification in its last state.
			e.printStackTrace();
		}
	}
}

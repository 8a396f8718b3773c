/*
 * Starts an APK download for a package or, when the package is already installed, launches it
 * instead. A finished file already in the download directory is handed to the package installer
 * rather than fetched again. One DownloadTask per package name is kept in tasks, so a repeated
 * call either only shows a toast while the task runs or resumes it when paused. The constructor
 * builds a Handler bound to this object, which every task receives to report back, plus an ongoing
 * notification and the NotificationManager.
 */
package com.ixdavio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public final class ApkDownloader {
	NotificationManager notificationManager;
	private boolean externalStorage=true;
	HashMap<String, DownloadTask> tasks=new HashMap<String, DownloadTask>();
	Context context=null;
	Context appContext=null;
	private String url;
	private String fileName;
	String downloadDir=null;
	private String packageName;
	private String title;
	private File targetFile;
	Notification notification;
	int notificationId=8888;
	private Handler handler;

	public ApkDownloader(Context context) {
		// Created before anything else so it exists before download can pass it to a new
		// DownloadTask.
		this.handler=new DownloadHandler(this);
		this.context=context;
		this.appContext=context.getApplicationContext();
		try {
			notification=new Notification();
			notification.icon=android.R.drawable.stat_sys_download;
			PendingIntent intent= PendingIntent.getActivity(appContext,0,new Intent(appContext, RemoteViews.class), 0);
			// title is still null here, because only download assigns it.
			notification.setLatestEventInfo(appContext, title,"下载中...0%", intent);
			notification.flags=Notification.FLAG_ONGOING_EVENT;
			notificationManager=(NotificationManager) appContext.getSystemService(android.app.Service.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void download(String packageName,String title,String url){
		this.packageName=packageName;
		this.title=title;
		this.url=url;
		if (!CommonUtils.isPackageInstalled(appContext, packageName)) {
			int lastIndex = this.url.lastIndexOf("/");
			fileName = this.url.substring(lastIndex + 1);
			externalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			// Mounted external storage gives "<external root>/download/", otherwise "<app cache
			// dir>/download/"; the same choice is later passed to the task as 1 or 0.
			downloadDir = (externalStorage ? Environment.getExternalStorageDirectory().getAbsolutePath(): appContext.getCacheDir().getPath())+ "/download/";
			String targetFileName=downloadDir + fileName;
			// The existing-file shortcut is only taken when no task is recorded, so a partial file
			// from a live or paused task is not opened as an installer.
			if (!tasks.containsKey(packageName)) {
				targetFile=new File(targetFileName);
				if (targetFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + targetFile.getAbsolutePath()),"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
					return;
				}
			}
			// The first two branches only apply when a task exists; it is either still busy (only
			// a toast) or paused (resumed).
			if (tasks.containsKey(packageName)&&tasks.get(packageName).getStatus()!=DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
				Toast.makeText(appContext, "正在下载中...",Toast.LENGTH_SHORT).show();
			}else if (tasks.containsKey(packageName)&&tasks.get(packageName).getStatus()==DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
				try {
					// Looked up by the field, which was set to the same packageName argument at
					// the start of this call.
					DownloadTask downloadTask=tasks.get(this.packageName);
					if (downloadTask!=null) {
						downloadTask.resume();
					}
					Toast.makeText(appContext, "开始下载,请稍候...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				DownloadTask downloadTask=new DownloadTask(appContext,url,downloadDir,this.packageName,fileName,handler,externalStorage?1:0,title);
				// prepare, then the static init, then start, in this order, before the task is
				// recorded under its package name.
				downloadTask.prepare();
				DownloadTask.init(appContext);
				downloadTask.start();
				tasks.put(this.packageName, downloadTask);
				Toast.makeText(appContext, "开始下载,请稍候...", Toast.LENGTH_SHORT).show();
			}
		}else {
			CommonUtils.launchApp(this.appContext, packageName);
		}
	}
}

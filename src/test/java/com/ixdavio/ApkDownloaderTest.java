/*
 * Robolectric tests of ApkDownloader against the test ad server, reached through OnlineDevice.
 * They cover a fresh download with notifications and a report, a second tap while it runs, a file
 * already on disk, an installed package, and a failed transfer that a tap resumes. Each test uses
 * the first app of the first list page as its subject.
 */
package com.ixdavio;

import static com.ixdavio.OnlineDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
	Context app;
	ApkDownloader downloader;
	AdInfo info;

	@Before
	public void setUp() throws Exception {
		// online() gives a context that can reach the test server; the app id must be saved before
		// requestList, which sends it.
		app = OnlineDevice.online();
		CommonUtils.saveAppId("app-1", app);
		downloader = new ApkDownloader(app);
		Message page = AdInfo.requestList(app, 0, 1, Collections.EMPTY_LIST);
		info = (AdInfo) ((List) page.obj).get(0);
	}

	/**
	 * Notifications are looked up under the hashCode of the package name; the result is null until
	 * one is posted.
	 */
	String notificationText() {
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(info.getPkg().hashCode());
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void newDownloadNotifiesProgressThenInstallsAndReports() throws Exception {
		// received keeps every body posted to down.jsp, so only the entries after before are new.
		List<String> reports = AdServer.received("down.jsp");
		int before = reports.size();
		CommonUtils.saveDownloadRecord(info, app);
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		assertEquals("开始下载,请稍候...", ShadowToast.getTextOfLatestToast());
		List<String> texts = new ArrayList<String>();
		// Collects each distinct notification text until the finished text appears; more than
		// three texts means at least three progress updates were seen.
		waitFor(() -> {
			String text = notificationText();
			if (text != null && !texts.contains(text)) {
				texts.add(text);
			}
			return text != null && text.endsWith("下载已完成\t点击安装");
		});
		assertTrue(texts.size() > 3);
		for (String progress : texts.subList(0, texts.size() - 1)) {
			assertTrue(progress.matches("下载中\\.\\.\\.\\d+%"));
		}
		File apk = new File(downloader.downloadDir, info.getPkg() + ".apk");
		// The whole 256 KiB body must have been written and renamed to the final file name.
		assertEquals(256 * 1024, apk.length());
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(info.getPkg().hashCode());
		// Tapping the finished notification must open the APK file with ACTION_VIEW.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		String report = "ps=" + info.getFileToken() + "&flag=" + info.getTag() + "&download=ok";
		waitFor(() -> reports.subList(before, reports.size()).contains(report));
	}

	@Test
	public void tappedAgainWhileItRuns() throws Exception {
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		// The second tap comes while the first transfer is running, so only the busy toast
		// appears.
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> downloader.tasks.isEmpty());
	}

	@Test
	public void fileAlreadyThereIsInstalledWithoutATransfer() throws Exception {
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		waitFor(() -> downloader.tasks.isEmpty());
		// Cleared so that the next started activity can only come from the second tap.
		shadowOf((android.app.Application) app).clearNextStartedActivities();
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		Intent install = shadowOf((android.app.Application) app).getNextStartedActivity();
		// The file left by the first download is handed to the package installer at once, and no
		// new task is made.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(downloader.tasks.isEmpty());
	}

	@Test
	public void installedPackageIsLaunched() {
		// Once the package counts as installed, download launches it instead of fetching anything.
		OnlineDevice.install(info.getPkg());
		downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		Intent launch = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(info.getPkg(), launch.getComponent().getPackageName());
		assertTrue(downloader.tasks.isEmpty());
	}

	@Test
	public void failedTransferPausesAndTheNextTapResumes() throws Exception {
		// No APK exists at this URL, so the HTTP error pauses the task.
		String missing = "http://api.adpush.example/dk/apk/com.example.missing.apk";
		downloader.download("com.example.missing", "missing", missing);
		DownloadTask task = downloader.tasks.get("com.example.missing");
		waitFor(() -> task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSED);
		ShadowToast.reset();
		// The same task object is resumed rather than replaced, and the start toast shows again.
		downloader.download("com.example.missing", "missing", missing);
		assertEquals(DownloadStatus.DOWNLOAD_STATUS_RUNNING, task.getStatus());
		assertEquals("开始下载,请稍候...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSED);
	}
}

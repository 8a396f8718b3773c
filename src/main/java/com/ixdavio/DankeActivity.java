/*
 * Shows the recommendation wall with three tabs, each backed by its own AppList and next-page
 * counter. loadData asks for a page on a worker thread and hands the Message to ResultHandler.
 * prepareLoad picks the list for the adapter and decides whether the footer with the more button
 * stays. Row clicks reach handleAppClick, which either starts ApkDownloader or opens a detail
 * dialog whose images arrive through AsyncImageLoader callbacks.
 */
package com.ixdavio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 应用推荐墙: 全部, 最新, 热门三个列表
 * 
 */
public final class DankeActivity extends Activity {
	/**
	 * True from onCreate until onDestroy, and shared by every instance because it is static.
	 */
	static boolean isActive = false;
	/**
	 * Read once in onCreate and passed to every list request, so installed apps get status 1.
	 */
	static List installedPackages;

	ListView listView;
	View footerView;
	Button moreButton;
	ProgressBar moreProgress;
	TextView emptyView;
	View loadingLayout;
	AppListAdapter adapter;
	AppList allApps = new AppList();
	AppList latestApps = new AppList();
	AppList hotApps = new AppList();
	/**
	 * The next page to ask for on each tab, starting at 1. Result handling advances them, so after
	 * two pages of all apps allPage is 3.
	 */
	int allPage = 1;
	int latestPage = 1;
	int hotPage = 1;
	/**
	 * 0 is all, 1 latest and 2 hot, matching getList. The tab view ids are consecutive, so a tab's
	 * id minus the first tab's id is its type.
	 */
	int currentType = 0;
	/**
	 * Maps a type to the page being fetched; while a key is present, loadData asks for nothing
	 * more for that type.
	 */
	HashMap pendingRequests = new HashMap();
	AsyncImageLoader imageLoader;
	Drawable defaultIcon;
	RelativeLayout.LayoutParams goButtonParams;
	RelativeLayout.LayoutParams installedButtonParams;
	Drawable goDrawable;
	Drawable installedDrawable;
	ImageView bannerView;
	ImageView iconView;
	ImageView logoView;
	Dialog dialog;
	private ResultHandler resultHandler;
	private ApkDownloader downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;
		installedPackages = CommonUtils.getUserPackages(this);
		// Must be set before the first image load, because the loader reads this static context.
		AsyncImageLoader.context = getApplicationContext();
		imageLoader = new AsyncImageLoader();
		resultHandler = new ResultHandler(this);
		downloader = new ApkDownloader(this);
		defaultIcon = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		setContentView(new MainLayout(this));
		// These lookups work only after setContentView, since MainLayout creates the views with
		// these ids.
		listView = (ListView) findViewById(141972499);
		footerView = findViewById(141972501);
		moreButton = (Button) findViewById(141972502);
		moreProgress = (ProgressBar) findViewById(141972503);
		emptyView = (TextView) findViewById(141972504);
		loadingLayout = findViewById(141972500);
		adapter = new AppListAdapter(this, listView);
		adapter.setAppList(allApps);
		listView.setAdapter(adapter);
		moreButton.setOnClickListener(new ReloadClickListener(this));
		emptyView.setOnClickListener(new RetryClickListener(this));
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = v.getId() - 141972496;
				for (int i = 0; i < 3; i++) {
					findViewById(141972496 + i).setSelected(i == type);
				}
				prepareLoad(type);
				// Only an empty list triggers a load, so going back to a tab that already has rows
				// shows them without a new request.
				if (getList(type).getItems().isEmpty()) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadData();
				}
			}
		};
		for (int i = 0; i < 3; i++) {
			findViewById(141972496 + i).setOnClickListener(tabListener);
		}
		// The first request is always page 1 of type 0, because currentType starts at 0.
		loadData();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	private AppList getList(int type) {
		// Any type other than 0 or 1 gives the hot list.
		return type == 0 ? allApps : type == 1 ? latestApps : hotApps;
	}

	/**
	 * 准备读取type列表的下一页: 显示该列表, 仍有未读的应用时显示底部加载按钮
	 */
	void prepareLoad(int type) {
		currentType = type;
		AppList list = getList(type);
		adapter.setAppList(list);
		adapter.notifyDataSetChanged();
		// Example: 4 rows of a total of 7 keeps the footer, and 7 of 7 removes it. An empty list
		// keeps it, so the first page can still be asked for.
		boolean more = list.getItems().isEmpty() || list.getItems().size() < list.getTotal();
		// The footer count check stops the same footer from being added twice when a tab with more
		// rows is shown again.
		if (more && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		} else if (!more) {
			listView.removeFooterView(footerView);
		}
	}

	static void prepareRetry(DankeActivity activity) {
		activity.prepareLoad(activity.currentType);
	}

	/**
	 * 在后台读取当前列表的下一页, 每个列表同时只有一个请求
	 */
	void loadData() {
		// type and page are copied into finals, so a tab switch during the request cannot change
		// what is asked for.
		final int type = currentType;
		if (pendingRequests.containsKey(type)) {
			return;
		}
		final int page = type == 0 ? allPage : type == 1 ? latestPage : hotPage;
		pendingRequests.put(type, page);
		new Thread() {
			@Override
			public void run() {
				Message msg = AdInfo.requestList(DankeActivity.this, type, page, installedPackages);
				resultHandler.sendMessage(msg);
			}
		}.start();
	}

	void handleAppClick(AdInfo info, int flag) {
		if (flag == 1) {
			// The record is saved before the download starts, and an open detail dialog is closed
			// first.
			CommonUtils.saveDownloadRecord(info, this);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			downloader.download(info.getPkg(), info.getTitle(), info.getFilePath());
		} else if (flag == 2) {
			showDetail(info);
		}
	}

	// 应用详情对话框
	private void showDetail(AdInfo info) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		// These views are kept in fields so the banner, icon and logo callbacks can fill them when
		// a picture arrives later. Opening another dialog replaces them.
		bannerView = new ImageView(this);
		iconView = new ImageView(this);
		logoView = new ImageView(this);
		setImage(bannerView, info.getBanner(), new BannerImageCallback(this));
		setImage(iconView, info.getIcon(), new IconImageCallback(this));
		setImage(logoView, info.getLogo(), new LogoImageCallback(this));
		LinearLayout head = new LinearLayout(this);
		head.addView(logoView);
		head.addView(iconView);
		layout.addView(bannerView);
		layout.addView(head);
		String[] texts = { info.getBrief(), "版本: " + info.getVersionName(), "大小: " + info.getFileSize() };
		for (int i = 0; i < texts.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(texts[i]);
			tv.setTextColor(0xFF333333);
			layout.addView(tv);
		}
		LinearLayout buttons = new LinearLayout(this);
		Button download = new Button(this);
		download.setText("下载");
		download.setOnClickListener(new AppClickListener(this, info, 1));
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new AppClickListener(this, info, 3));
		buttons.addView(download);
		buttons.addView(close);
		layout.addView(buttons);
		// Kept so handleAppClick can dismiss it when download is pressed.
		dialog = new Dialog(this);
		dialog.setTitle(info.getTitle());
		dialog.setContentView(layout);
		dialog.show();
	}

	private void setImage(ImageView view, String url, AsyncImageLoader.ImageCallback callback) {
		Bitmap bitmap = imageLoader.loadBitmap(url, callback);
		// A null means the picture is still being fetched, and the callback will set it.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}

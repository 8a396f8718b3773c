package com.ixdavio;

import android.view.View;

/**
 * 处理界面上View的点击
 * 
 */
final class AppClickListener implements View.OnClickListener {
	final DankeActivity activity;
	private AdInfo info = null;
	private int flag = 0;

	public AppClickListener(DankeActivity danke, AdInfo ad_info, int flag) {
		super();
		activity = danke;
		this.info = ad_info;
		this.flag = flag;
	}

	@Override
	public void onClick(View arg0) {
		if (flag == 1) {
			activity.handleAppClick(info, 1);
		} else if (flag == 2) { // 广告列表
			if (DankeActivity.installedPackages.contains(info.getPkg())) {
				CommonUtils.launchApp(activity.getApplicationContext(), info.getPkg());
			} else {
				// 发送点击消息
				String tmp = "ps=" + info.getFileToken() + "&";
				InstallReporter inreporter = new InstallReporter(activity.getApplicationContext());
				inreporter.execute("http://api.adpush.example/dk/click.jsp", tmp + "flag=2");
				activity.handleAppClick(info, 2);
			}
		} else if (flag == 3) {
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.dismiss();
		}
	}
}

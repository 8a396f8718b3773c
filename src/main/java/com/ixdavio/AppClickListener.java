/*
 * Click handler whose action is fixed by the flag given when it is built. Flag 1 passes the ad to
 * the activity. Flag 2 launches the app if it is installed, or else reports a click and passes the
 * ad on. Flag 3 closes the activity's dialog if it is showing.
 */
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

	public AppClickListener(DankeActivity activity, AdInfo info, int flag) {
		super();
		this.activity = activity;
		this.info = info;
		this.flag = flag;
	}

	@Override
	public void onClick(View arg0) {
		if (flag == 1) {
			activity.handleAppClick(info, 1);
		} else if (flag == 2) { // 广告列表
			// The installed check uses the activity's static installedPackages set, so it reflects
			// whatever that set held at click time.
			if (DankeActivity.installedPackages.contains(info.getPkg())) {
				CommonUtils.launchApp(activity.getApplicationContext(), info.getPkg());
			} else {
				// 发送点击消息
				String params = "ps=" + info.getFileToken() + "&";
				InstallReporter reporter = new InstallReporter(activity.getApplicationContext());
				reporter.execute("http://api.adpush.example/dk/click.jsp", params + "flag=2");
				activity.handleAppClick(info, 2);
			}
		} else if (flag == 3) {
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.dismiss();
		}
	}
}

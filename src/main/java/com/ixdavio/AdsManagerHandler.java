/*
 * Carries out commands posted for the ad manager on the handler's thread. Code 1 starts
 * DankeService with the client's app id, code 2 opens the ad activity, and code 0 only logs a
 * debug line; any other code is ignored.
 */
package com.ixdavio;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AdsManagerHandler extends Handler {

	final DankeAdsManager manager;

	AdsManagerHandler(DankeAdsManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (DankeAdsManager.isEnabled()) {
				// 启动DankeService
				Intent intent = DankeService.getServiceIntent();
				intent.putExtra("appid", ClientInfo.instance.getAppId());
				DankeAdsManager.context.startService(intent);
			}
			break;
		case 2:
			// Nothing is launched when ads are disabled or the activity reports itself active, so
			// a repeated code 2 while it is showing starts no second screen.
			if (!DankeAdsManager.isEnabled()
					|| DankeActivity.isActive) {
				break;
			}
			Intent intent = new Intent();
			// findActivityClass may return null, which is why a missing activity is only logged
			// below rather than started.
			Class activityClass = CommonUtils.findActivityClass(DankeAdsManager.context,
					DankeActivity.class);
			if (activityClass != null) {
				intent.setClass(DankeAdsManager.context, activityClass);
				intent.putExtra("fromflag", false);
				// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through
				// DankeAdsManager.context rather than from inside an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DankeAdsManager.context.startActivity(intent);
			} else {
				Log.e("danke", "no DankeActivity!!");
			}
			break;
		case 0:
			CommonUtils.logDebug("danke", "danke close!");
			break;
		default:
			break;
		}
	}
}

/*
 * Entry point for the host app. The constructor stores the application context and a new handler
 * in static fields. start saves the app id, enables the manager and sends 1 to the handler; close
 * disables it and sends 0.
 */
package com.ixdavio;

import android.content.Context;

/**
 * SDK入口: 嵌入的应用用appid调用start(), 不再需要时调用close()
 * 
 */
public final class DankeAdsManager {
	static Context context;
	static AdsManagerHandler handler;
	private static boolean enabled = false;

	public DankeAdsManager(Context ctx) {
		context = ctx.getApplicationContext();
		handler = new AdsManagerHandler(this);
	}

	public void start(String appId) {
		CommonUtils.saveAppId(appId, context);
		ClientInfo.instance = new ClientInfo();
		enabled = true;
		handler.sendEmptyMessage(1);
	}

	public void close() {
		enabled = false;
		handler.sendEmptyMessage(0);
	}

	static boolean isEnabled() {
		return enabled;
	}
}

/*
 * A background service whose status goes from 0 to 1 when it is started with an appid extra, and
 * to 2 once AdsLoader.load runs. Every start command just sends 0 to its ServiceHandler.
 */
package com.ixdavio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务: 用appid启动后读取推荐应用, 有应用时打开推荐墙, 然后停止
 * 
 */
public final class DankeService extends Service {
	int status = 0;
	AdsLoader loader;
	ServiceHandler handler;

	static Intent getServiceIntent() {
		return new Intent(DankeAdsManager.context,
				CommonUtils.findServiceClass(DankeAdsManager.context, DankeService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loader = new AdsLoader(this);
		handler = new ServiceHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getStringExtra("appid") != null) {
			status = 1;
		}
		handler.sendEmptyMessage(0);
		// START_NOT_STICKY: after the system kills the service, it does not recreate it unless new
		// start intents are pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

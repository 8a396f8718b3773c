/*
 * Fetches page 1 of type 0 on a new thread. It then sends 2 to DankeAdsManager.handler if that
 * page holds any app and 0 otherwise, and always sends 2 to the service handler.
 */
package com.ixdavio;

import android.os.Message;

import java.util.Collections;
import java.util.List;

/**
 * DankeService的读取器: 读取"全部"的第一页, 有应用时请求打开推荐墙, 然后停止服务
 * 
 */
final class AdsLoader {
	final DankeService service;

	AdsLoader(DankeService service) {
		this.service = service;
	}

	void load() {
		service.status = 2;
		new Thread() {
			@Override
			public void run() {
				Message msg = AdInfo.requestList(service, 0, 1, Collections.EMPTY_LIST);
				List list = (List) msg.obj;
				// An error reply leaves obj null, which counts as empty here.
				DankeAdsManager.handler.sendEmptyMessage(list != null && !list.isEmpty() ? 2 : 0);
				service.handler.sendEmptyMessage(2);
			}
		}.start();
	}
}

/*
 * Drives DankeService from messages. Code 0 asks the loader to load unless the service status is 0
 * or 2, and code 2 stops the service using its own service intent.
 */
package com.ixdavio;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

	final DankeService service;

	ServiceHandler(DankeService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// A status of 0 or 2 blocks loading, so code 0 messages do nothing in those states.
			if (service.status != 0
					&& service.status != 2) {
				service.loader.load();
			}
			break;
		case 2:
			// 请求DANKE服务关闭
			Intent intent = DankeService.getServiceIntent();
			service.stopService(intent);
			break;
		}
	}
}

/*
 * Reads the saved app id through DankeAdsManager.context, so a DankeAdsManager must have been
 * constructed first.
 */
package com.ixdavio;

final class ClientInfo {
	static ClientInfo instance;

	String getAppId() {
		return CommonUtils.getAppId(DankeAdsManager.context);
	}
}

/*
 * Retries a load: it shows the loading view, resets state through DankeActivity.prepareRetry, then
 * calls loadData again.
 */
package com.ixdavio;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener {

	final DankeActivity activity;

	RetryClickListener(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 显示loading
		activity.loadingLayout.setVisibility(View.VISIBLE);
		DankeActivity.prepareRetry(activity);
		// 执行读取数据操作
		activity.loadData();
	}
}

/*
 * Reloads the current tab. It resets the tab through prepareLoad, swaps the footer's more button
 * for its spinner, then calls loadData; ResultHandler later puts the button back.
 */
package com.ixdavio;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener {

	final DankeActivity activity;

	ReloadClickListener(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.prepareLoad(activity.currentType);
		activity.moreButton.setVisibility(View.GONE);
		activity.moreProgress.setVisibility(View.VISIBLE);
		activity.loadData();
	}
}

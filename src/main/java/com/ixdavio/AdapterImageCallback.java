/*
 * Delivers an asynchronously loaded icon to the list row whose icon view is tagged with that image
 * URL, and falls back to the holder it was created for.
 */
package com.ixdavio;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdapterImageCallback implements AsyncImageLoader.ImageCallback {

	final AppListAdapter adapter;
	final ViewHolder holder;

	AdapterImageCallback(AppListAdapter adapter, ViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			// Rows are recycled, so the row is found by URL tag. The holder is used only if it
			// still carries the same URL, and a null bitmap leaves the default icon in place.
			ImageView iconView = (ImageView) adapter.listView
					.findViewWithTag(url);
			if (iconView != null) {
				iconView.setImageBitmap(bitmap);
			} else if (url.equals(holder.icon.getTag())) {
				holder.icon.setImageBitmap(bitmap);
			}
		}
	}
}

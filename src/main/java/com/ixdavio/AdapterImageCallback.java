package com.ixdavio;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdapterImageCallback implements AsyncImageLoader.ImageCallback {

	final AppListAdapter adapter;
	final ViewHolder holder;

	AdapterImageCallback(AppListAdapter appadapter, ViewHolder viewholder) {
		super();
		adapter = appadapter;
		holder = viewholder;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String s) {
		if (bitmap != null) {
			ImageView tmpView = (ImageView) adapter.listView
					.findViewWithTag(s);
			if (tmpView != null) {
				tmpView.setImageBitmap(bitmap);
			} else if (s.equals(holder.icon.getTag())) {
				holder.icon.setImageBitmap(bitmap);
			}
		}
	}
}

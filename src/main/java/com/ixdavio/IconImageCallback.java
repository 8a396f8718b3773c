package com.ixdavio;

import android.graphics.Bitmap;

final class IconImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	IconImageCallback(DankeActivity danke) {
		super();
		activity = danke;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String s) {
		if (bitmap != null) {
			activity.iconView.setImageBitmap(bitmap);
		}
	}
}

package com.ixdavio;

import android.graphics.Bitmap;

final class BannerImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	BannerImageCallback(DankeActivity danke) {
		super();
		activity = danke;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String s) {
		if (bitmap != null) {
			activity.bannerView.setImageBitmap(bitmap);
		}
	}
}

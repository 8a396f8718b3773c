package com.ixdavio;

import android.graphics.Bitmap;

final class LogoImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	LogoImageCallback(DankeActivity danke) {
		super();
		activity = danke;
	}

	@Override
	public final void imageLoaded(Bitmap btMap, String s) {
		if (btMap != null) {
			activity.logoView.setImageBitmap(btMap);
		}
	}
}

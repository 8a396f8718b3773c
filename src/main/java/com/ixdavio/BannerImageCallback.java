/*
 * Puts a loaded banner bitmap into the activity's banner view; a null result leaves the current
 * image.
 */
package com.ixdavio;

import android.graphics.Bitmap;

final class BannerImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	BannerImageCallback(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			activity.bannerView.setImageBitmap(bitmap);
		}
	}
}

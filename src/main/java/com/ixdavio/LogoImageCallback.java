/*
 * Puts a loaded bitmap into the activity's logo view; a null result leaves the current image.
 */
package com.ixdavio;

import android.graphics.Bitmap;

final class LogoImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	LogoImageCallback(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			activity.logoView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Puts a loaded bitmap into the activity's icon view; a null result leaves the current image.
 */
package com.ixdavio;

import android.graphics.Bitmap;

final class IconImageCallback implements AsyncImageLoader.ImageCallback {

	final DankeActivity activity;

	IconImageCallback(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			activity.iconView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Passes a bitmap posted by a loader worker to its callback on the handler's thread, along with
 * the key this handler was made for. The message's obj must be a Bitmap or null.
 */
package com.ixdavio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {

	final AsyncImageLoader.ImageCallback callback;
	final String key;
	final AsyncImageLoader loader;

	ImageLoadHandler(AsyncImageLoader loader, AsyncImageLoader.ImageCallback callback, String key) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public final void handleMessage(Message msg) {
		callback.imageLoaded((Bitmap) msg.obj, key);
	}
}

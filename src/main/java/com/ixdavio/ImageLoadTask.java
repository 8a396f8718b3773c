/*
 * Worker step for the async loader. It downloads the image for its key, caches it under a soft
 * reference in the loader's shared cache, and posts it through the handler so the callback runs on
 * the handler's thread.
 */
package com.ixdavio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {

	final AsyncImageLoader.ImageCallback callback;
	final Handler handler;
	final String key;
	final AsyncImageLoader loader;

	ImageLoadTask(AsyncImageLoader loader, String key, AsyncImageLoader.ImageCallback callback, Handler handler) {
		super();
		this.loader = loader;
		this.key = key;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = AsyncImageLoader.downloadBitmap(AsyncImageLoader.context, key);
		// A failed download caches nothing and sends no message, so the callback is never called
		// and the caller keeps its placeholder.
		if (bitmap != null) {
			loader.imageCache.put(key, new SoftReference(bitmap));
			if (callback != null) {
				// The cache is filled even with no callback, so a later request for the same key
				// can hit it.
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		}
	}
}

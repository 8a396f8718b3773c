/*
 * Loads bitmaps for URLs. loadBitmap answers at once from an in-memory map of soft references;
 * otherwise it starts a thread with ImageLoadTask, returns null, and the callback gets the picture
 * later. downloadBitmap saves the URL to a cache file and decodes it.
 */
package com.ixdavio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在后台线程读取网络图片, 读到的图片按URL缓存
 * 
 */
final class AsyncImageLoader {
	/**
	 * Set by DankeActivity.onCreate before any loader is made.
	 */
	static Context context;
	final Map imageCache = new ConcurrentHashMap();

	interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String url);
	}

	static Bitmap downloadBitmap(Context context, String url) {
		try {
			File file = new File(context.getCacheDir(), "img" + url.hashCode());
			CommonUtils.downloadFile(context, url, file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any download or decode failure gives null.
			return null;
		}
	}

	Bitmap loadBitmap(String url, ImageCallback callback) {
		SoftReference reference = (SoftReference) imageCache.get(url);
		if (reference != null && reference.get() != null) {
			return (Bitmap) reference.get();
		}
		new Thread(new ImageLoadTask(this, url, callback, new ImageLoadHandler(this, callback, url))).start();
		return null;
	}
}

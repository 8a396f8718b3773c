package com.ixdavio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {

	final AsyncImageLoader.ImageCallback callback;
	final String key;
	final AsyncImageLoader loader;

	ImageLoadHandler(AsyncImageLoader asyncimageloader, AsyncImageLoader.ImageCallback imagecallback, String s) {
		super();
		loader = asyncimageloader;
		callback = imagecallback;
		key = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		callback.imageLoaded((Bitmap) msg.obj, key);
	}
}

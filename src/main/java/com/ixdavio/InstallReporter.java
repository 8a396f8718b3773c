/*
 * Posts args[1] as a form body to the URL in args[0] on a background thread. It returns the reply,
 * or null after logging any failure under the tag danke.
 */
package com.ixdavio;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 在后台把点击和下载记录发给服务器: execute(url, params)
 * 
 */
final class InstallReporter extends AsyncTask<String, Void, String> {
	private Context context;

	InstallReporter(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			return CommonUtils.postForm(context, args[0], args[1]);
		} catch (Exception e) {
			Log.e("danke", "report failed: " + args[0], e);
			return null;
		}
	}
}

/*
 * Makes the Robolectric application look like a device on a connected Wi-Fi network, with the
 * local AdServer listening. It registers launchable packages with the shadow package manager. It
 * also lets tests run the main looper until a condition holds, rather than idling it once.
 */
package com.ixdavio;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part in the tests: the device on Wi-Fi with the stand-in running, and the main looper run until a check holds. */
final class OnlineDevice {
	static Context online() throws Exception {
		// AdServer.start only creates a server while none exists, so every setUp in one JVM shares
		// one server and one set of received forms.
		AdServer.start();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Both the Wi-Fi entry and the active network are set, so a lookup by TYPE_WIFI and
		// getActiveNetworkInfo both report a connected network.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		return app;
	}

	/** Installs a launchable package. */
	static void install(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Runs the main looper one message at a time until check gives something other than null or false. */
	static <T> T waitFor(Callable<T> check) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T value = check.call();
			// Boolean.FALSE counts as not yet, so a Callable<Boolean> such as an isEmpty check
			// keeps waiting until it turns true.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// An idle looper has nothing to run, so the loop sleeps 10 ms to let other threads
			// post work. Otherwise it runs exactly one message and tests the check again, until 20
			// s of wall-clock time have passed.
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
	}
}

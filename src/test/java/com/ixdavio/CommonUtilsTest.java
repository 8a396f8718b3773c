/*
 * Unit tests for CommonUtils: how truncate counts width, which form pairs postForm drops on a
 * mobile network, the download record after its cache is cleared, and lookups that find nothing.
 */
package com.ixdavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
	@Test
	public void truncateCountsChineseAndCapitalsTwiceAndMarksTheCut() {
		assertEquals("abc", CommonUtils.truncate("abc", 4));
		assertEquals("abcd..", CommonUtils.truncate("abcde", 4));
		// Capitals count 2 each, so A and B fill a limit of 4 and the cut is marked with two dots.
		assertEquals("AB..", CommonUtils.truncate("ABCDE", 4));
		assertEquals("中文..", CommonUtils.truncate("中文字", 4));
		// A capital that crosses the limit is still kept: a counts 1 and B brings the count to 3,
		// past 2, yet the result is aB..
		assertEquals("aB..", CommonUtils.truncate("aBcd", 2));
		// a Chinese character that would pass the limit is left out, and the cut marked
		assertEquals("a中..", CommonUtils.truncate("a中文b", 4));
	}

	@Test
	public void postFormOnAMobileNetworkWithoutExtraInfoDropsPairsWithoutValueOrNull() throws Exception {
		Context app = OnlineDevice.online();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// With mobile active and wifi absent, the posted body loses novalue, x=NULL and the empty
		// pair from &&, while empty= and a=b=c stay.
		shadowOf(cm).setActiveNetworkInfo(mobile);
		List<String> got = AdServer.received("click.jsp");
		int before = got.size();
		CommonUtils.postForm(app, "http://api.adpush.example/dk/click.jsp", "ps=tk9&empty=&novalue&x=NULL&flag=2&&a=b=c");
		assertEquals("ps=tk9&empty=&flag=2&a=b=c", got.get(before));
	}

	@Test
	public void downloadRecordMarkedOkAgainAfterItsCacheIsCleared() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// org.json accepts this single-quoted form with unquoted keys; token and tag end up as the
		// record's ps and flag.
		CommonUtils.saveDownloadRecord(new AdInfo(new JSONObject("{pkg:'p',token:'t',tag:'2'}")), app);
		CommonUtils.markDownloadOk("p", app);
		CommonUtils.clearDownloadCache("p", app);
		CommonUtils.markDownloadOk("p", app);
		// Marking after the clear must still give the full record with download=ok.
		assertEquals("ps=t&flag=2&download=ok", CommonUtils.getDownloadRecord("p", app));
	}

	@Test
	public void noReceiversOrLauncherGiveNothingRatherThanACrash() {
		Application app = RuntimeEnvironment.getApplication();
		assertNull(CommonUtils.findReceiverClass(app, BroadcastReceiver.class));
		// A package with no launcher activity starts nothing and throws nothing.
		CommonUtils.launchApp(app, "com.example.nolauncher");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

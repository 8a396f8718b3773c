/*
 * Robolectric tests of the wall against the test server. Before each test the wall opens with
 * com.example.notes installed and app id app-1, then waits until its first request is handled, so
 * the all tab holds page 1. The tests cover the footer, tab switching, the empty list and retry,
 * the row buttons, the detail dialog and image loading.
 */
package com.ixdavio;

import static com.ixdavio.OnlineDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DankeActivityTest {
	Context app;
	ActivityController<DankeActivity> controller;
	DankeActivity wall;

	@Before
	public void openWall() throws Exception {
		app = OnlineDevice.online();
		OnlineDevice.install("com.example.notes");
		CommonUtils.saveAppId("app-1", app);
		controller = Robolectric.buildActivity(DankeActivity.class).setup();
		wall = controller.get();
		// pendingRequests empties once a reply is handled, which signals that page 1 is in.
		waitFor(() -> wall.pendingRequests.isEmpty());
	}

	@After
	public void closeWall() {
		// Destroying the activity clears DankeActivity.isActive before the next test.
		controller.destroy();
	}

	AdInfo row(int position) {
		return (AdInfo) wall.adapter.getItem(position);
	}

	@Test
	public void firstPageShowsInstalledAppsLastWithTheFooter() {
		assertEquals(View.GONE, wall.loadingLayout.getVisibility());
		assertEquals(4, wall.adapter.getCount());
		// The installed app is the fourth row, with status 1, while the first row has status 0.
		assertEquals("com.example.notes", row(3).getPkg());
		assertEquals(1, row(3).getStatus());
		assertEquals(0, row(0).getStatus());
		// One footer means the total reported by the server exceeds the 4 rows shown.
		assertEquals(1, wall.listView.getFooterViewsCount());
		View view = wall.adapter.getView(0, null, wall.listView);
		assertEquals(row(0).getTitle(), ((TextView) view.findViewById(842290800)).getText().toString());
		assertEquals("版本: " + row(0).getVersionName(), ((TextView) view.findViewById(842290806)).getText().toString());
		// The list request body carries appid, type and page, in that order.
		assertTrue(AdServer.received("list.jsp").contains("appid=app-1&type=0&page=1"));
	}

	@Test
	public void moreLoadsTheSecondPageAndTheFooterGoes() throws Exception {
		wall.moreButton.performClick();
		waitFor(() -> wall.pendingRequests.isEmpty());
		// The second page brings the rows to 7 and moves allPage on to 3; since 7 reaches the
		// total, the footer is removed.
		assertEquals(7, wall.adapter.getCount());
		assertEquals(3, wall.allPage);
		assertEquals(0, wall.listView.getFooterViewsCount());
	}

	@Test
	public void tabShowsItsListAndTheFooterComesBackUnderAListWithMore() throws Exception {
		wall.findViewById(141972497).performClick();
		assertTrue(wall.findViewById(141972497).isSelected());
		assertFalse(wall.findViewById(141972496).isSelected());
		waitFor(() -> wall.pendingRequests.isEmpty());
		// The latest tab gets 3 rows and no footer, since all its apps are in.
		assertEquals(3, wall.adapter.getCount());
		assertEquals(0, wall.listView.getFooterViewsCount());
		wall.findViewById(141972496).performClick();
		assertEquals(4, wall.adapter.getCount());
		assertEquals(1, wall.listView.getFooterViewsCount());
		// Back on the all tab, the 4 rows come from memory with no new request, and the footer
		// returns.
		assertTrue(wall.pendingRequests.isEmpty());
		wall.findViewById(141972497).performClick();
		assertEquals(0, wall.listView.getFooterViewsCount());
	}

	@Test
	public void emptyListShowsTheEmptyTextAndATapRetries() throws Exception {
		wall.findViewById(141972498).performClick();
		waitFor(() -> wall.pendingRequests.isEmpty());
		assertEquals(View.VISIBLE, wall.emptyView.getVisibility());
		// The empty reply for the hot tab shows the tap-to-refresh text.
		assertEquals("暂无数据,点击刷新", wall.emptyView.getText().toString());
		int asked = AdServer.received("list.jsp").size();
		wall.emptyView.performClick();
		// A retry shows the loading layout at once and asks again for page 1 of type 2.
		assertEquals(View.VISIBLE, wall.loadingLayout.getVisibility());
		waitFor(() -> wall.pendingRequests.isEmpty());
		List<String> asks = AdServer.received("list.jsp");
		assertTrue(asks.subList(asked, asks.size()).contains("appid=app-1&type=2&page=1"));
		assertEquals(View.GONE, wall.loadingLayout.getVisibility());
	}

	@Test
	public void rowButtonReportsTheClickAndTheDialogDownloads() throws Exception {
		List<String> clicks = AdServer.received("click.jsp");
		int before = clicks.size();
		wall.adapter.getView(0, null, wall.listView).findViewById(842290802).performClick();
		// Tapping the row button posts a click report with flag 2 and opens the detail dialog;
		// waitFor returns the body once it exists.
		assertEquals("ps=" + row(0).getFileToken() + "&flag=2", waitFor(() -> clicks.size() > before ? clicks.get(before) : null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(row(0).getTitle(), shadowOf(dialog).getTitle().toString());
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "下载", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Pressing download closes the dialog, and the finished download is reported to down.jsp.
		assertFalse(dialog.isShowing());
		List<String> reports = AdServer.received("down.jsp");
		String report = "ps=" + row(0).getFileToken() + "&flag=" + row(0).getTag() + "&download=ok";
		waitFor(() -> reports.contains(report));
	}

	@Test
	public void installedAppsButtonLaunchesIt() {
		shadowOf(wall.getApplication()).clearNextStartedActivities();
		wall.adapter.getView(3, null, wall.listView).findViewById(842290802).performClick();
		Intent launch = shadowOf(wall.getApplication()).getNextStartedActivity();
		assertEquals("com.example.notes", launch.getComponent().getPackageName());
		// The button of an installed app launches it and opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void lateIconOfTheItemARowShowedBeforeStaysOut() {
		ViewHolder holder = (ViewHolder) wall.adapter.getView(0, null, wall.listView).getTag();
		Bitmap late = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// A late picture for a URL other than the row's own must not be set on the row's icon.
		new AdapterImageCallback(wall.adapter, holder).imageLoaded(late, "http://api.adpush.example/dk/img/earlier.png");
		assertFalse(holder.icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) holder.icon.getDrawable()).getBitmap() == late);
	}

	@Test
	public void secondLoadOfAPictureComesFromTheCache() throws Exception {
		String url = row(0).getBanner();
		Bitmap[] loaded = new Bitmap[1];
		// The first call finds nothing cached and returns null; the callback then delivers the
		// picture.
		assertNull(wall.imageLoader.loadBitmap(url, (bitmap, key) -> loaded[0] = bitmap));
		waitFor(() -> loaded[0]);
		// Afterwards the same Bitmap comes back at once from the cache, so no callback is needed.
		assertSame(loaded[0], wall.imageLoader.loadBitmap(url, null));
	}
}

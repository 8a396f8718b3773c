/*
 * Runs the whole start path once and prints the outcome. The manager starts DankeService, the test
 * runs that service, then builds the DankeActivity it launches and waits until the activity's
 * pendingRequests is empty. It prints each adapter row's four text views with a status label, a
 * marker when the list has exactly one footer, and every form the ad server received.
 */
package com.ixdavio;

import static com.ixdavio.OnlineDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the embedding app's part (DankeAdsManager with an app id) and the host's (Android, played by
 * Robolectric, runs the service and then the wall it asks for), and prints the wall's first page and what the
 * stand-in got. Left out of `mvn test`; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class WallStart {
	@Test
	public void start() throws Exception {
		Application app = (Application) OnlineDevice.online();
		new DankeAdsManager(app).start("demo-app");
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(DankeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Intent wallIntent = waitFor(() -> shadowOf(app).getNextStartedActivity());
		// setup() takes the activity through create, start and resume and makes it visible.
		DankeActivity wall = Robolectric.buildActivity(DankeActivity.class, wallIntent).setup().get();
		waitFor(() -> wall.pendingRequests.isEmpty());
		System.out.println("wall, first page of 全部:");
		for (int i = 0; i < wall.adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row. A row missing one of the ids
			// below makes findViewById return null, so the getText call throws a
			// NullPointerException.
			View row = wall.adapter.getView(i, null, wall.listView);
			StringBuilder line = new StringBuilder();
			for (int id : new int[] { 842290800, 842290801, 842290806, 842290807 }) {
				line.append(((TextView) row.findViewById(id)).getText()).append(" | ");
			}
			// Status 0 prints the first label; any other status prints the second.
			System.out.println(line + (((AdInfo) wall.adapter.getItem(i)).getStatus() == 0 ? "下载" : "已安装"));
		}
		System.out.println(wall.listView.getFooterViewsCount() == 1 ? "[加载更多]" : "");
		System.out.println("stand-in got list.jsp: " + AdServer.received("list.jsp"));
		System.out.println("stand-in got click.jsp: " + AdServer.received("click.jsp"));
		System.out.println("stand-in got down.jsp: " + AdServer.received("down.jsp"));
	}
}

/*
 * Drives DankeAdsManager inside Robolectric on a device that OnlineDevice has put online. The
 * start call must queue DankeService with the app id. That service, run by hand, must open
 * DankeActivity and then stop. Message 2 on the manager's static handler must open nothing after
 * close or while DankeActivity.isActive is set.
 */
package com.ixdavio;

import static com.ixdavio.OnlineDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DankeAdsManagerTest {
	Application app;
	DankeAdsManager manager;

	@Before
	public void setUp() throws Exception {
		app = (Application) OnlineDevice.online();
		manager = new DankeAdsManager(app);
		// isActive is static and keeps its value between tests, so it is cleared here. This also
		// covers a failed assertion in noWallWhenClosedOrAlreadyOpen that skips that test's own
		// reset at its end.
		DankeActivity.isActive = false;
	}

	@Test
	public void startWithAnAppIdStartsTheService() {
		manager.start("app-7");
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DankeService.class.getName(), service.getComponent().getClassName());
		assertEquals("app-7", service.getStringExtra("appid"));
	}

	@Test
	public void startedServiceOpensTheWallAndStops() throws Exception {
		manager.start("app-7");
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records started services, so the recorded intent is used to build the
		// service and call onStartCommand by hand, with flags 0 and start id 1.
		Robolectric.buildService(DankeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Intent wall = waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(DankeActivity.class.getName(), wall.getComponent().getClassName());
		// The default of true means this passes only when fromflag is present and false.
		assertFalse(wall.getBooleanExtra("fromflag", true));
		Intent stopped = waitFor(() -> shadowOf(app).getNextStoppedService());
		assertEquals(DankeService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void noWallWhenClosedOrAlreadyOpen() {
		manager.start("app-7");
		manager.close();
		DankeAdsManager.handler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		manager.start("app-7");
		DankeActivity.isActive = true;
		DankeAdsManager.handler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		DankeActivity.isActive = false;
	}
}

/*
 * Robolectric tests of the monitor screen opened for car 101. They cover marker placement after
 * coordinate conversion, a timer that follows points the test appends to data.txt, the tap dialog,
 * calling, messaging, map type, quitting and offline-map callbacks. setUp waits until exactly one
 * overlay is on the map, so every test starts with marker() reading overlay 0.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.models.CarInfoModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BGPSCarOverlay;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteCarOverlay;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	private ActivityController<BMonitorActivity> controller;
	private BMonitorActivity monitor;
	private MapView map;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		controller = StartTest.openMonitor();
		monitor = controller.get();
		map = monitor.findViewById(R.id.bmapView);
		StandIn.await(() -> map.getOverlays().size() == 1);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private OverlayItem marker() {
		return ((BGPSCarOverlay) map.getOverlays().get(0)).getItem(0);
	}

	/**
	 * Converted positions are checked to within half a thousandth of a degree rather than to the
	 * exact micro-degree.
	 */
	private static void assertNear(double lat, double lng, GeoPoint p) {
		assertEquals(lat, p.getLatitudeE6() / 1E6, 0.0005);
		assertEquals(lng, p.getLongitudeE6() / 1E6, 0.0005);
	}

	/** The car's marker stands at its converted position with the marker of its heading. */
	@Test
	public void theCarIsShownAtItsConvertedPosition() {
		assertEquals("Current vehicle-京A-10001", ((TextView) monitor.findViewById(R.id.monitor_title_text)).getText().toString());
		// WGS-84 116.41, 39.912 is BD-09 116.4226, 39.9196
		assertNear(39.9196, 116.4226, marker().getPoint());
		// The map is centred on the marker itself.
		assertEquals(marker().getPoint(), map.getMapCenter());
		// n_2 follows the car's heading code 2; a code outside the eight falls back to n_0, as a
		// later test shows.
		assertEquals(R.drawable.n_2, shadowOf(marker().getMarker()).getCreatedFromResId());
		assertEquals("京A-10001", marker().getTitle());
	}

	/** A new point on the server moves the marker and updates the current car. */
	@Test
	public void theTimerFollowsTheCar() throws Exception {
		// Appending a newer point record for car 101 changes what the server answers; the timer
		// must pick it up with no action from the test.
		Files.writeString(StandIn.DIR.resolve("data.txt"), "point;101;2026-12-14 08:25:00;1;116.4300;39.9200;50;5;driving;0;0;0;0;1\n",
				StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		// The wait is on the shared GPSMonitorApp.carModel, which the timer updates together with
		// pointModel.
		StandIn.await(() -> "116.4300".equals(GPSMonitorApp.carModel.rx));
		assertEquals("2026-12-14 08:25:00", GPSMonitorApp.carModel.GpsTime);
		// Heading 5 reads as south-west and also selects n_5.
		assertEquals("西南方向", GPSMonitorApp.carModel.DirectionStr);
		assertEquals("50km/h", GPSMonitorApp.pointModel.Speed);
		assertNear(39.9277, 116.4426, marker().getPoint());
		assertEquals(R.drawable.n_5, shadowOf(marker().getMarker()).getCreatedFromResId());
	}

	/** A tap on the marker shows the car's details, then its address. */
	@Test
	public void aTapOnTheCarShowsItsDetailsAndAddress() throws Exception {
		BGPSCarOverlay overlay = (BGPSCarOverlay) map.getOverlays().get(0);
		// A tap far from the marker is not handled; a tap on it opens the details dialog.
		assertFalse(overlay.onTap(new GeoPoint(30000000, 100000000), map));
		assertTrue(overlay.onTap(marker().getPoint(), map));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView text = dialog.findViewById(R.id.carinfo_text);
		// The details are there at once. The address comes later from its own request, hence the
		// wait below.
		assertTrue(text.getText().toString(), text.getText().toString().contains("Car number：京A-10001\nColour：white"));
		assertTrue(text.getText().toString().contains("Speed：25km/h"));
		TextView address = dialog.findViewById(R.id.carinfo_address);
		StandIn.await(() -> address.getText().toString().equals("Address：Tiananmen Square"));
	}

	/** A heading outside the eight codes shows the default marker; a position the conversion refuses is left off. */
	@Test
	public void anOddHeadingOrAnUnconvertiblePositionKeepsTheMapGoing() throws Exception {
		// X-8 has empty coordinates, which cannot be converted, so no overlay of its own is
		// expected to appear.
		new BGPSCarOverlay(new CarModel("X-8;8;;0;;;0;0;s;0;0;0;0;0".split(";", -1)), monitor, map, monitor.getResources());
		CarModel turning = new CarModel("X-9;9;;1;116.41;39.912;0;9;s;0;0;0;0;1".split(";", -1));
		BGPSCarOverlay car = new BGPSCarOverlay(turning, monitor, map, monitor.getResources());
		StandIn.await(() -> map.getOverlays().contains(car));
		// The pause and idle give any late addition a chance to appear before the count is
		// checked.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// One overlay remains, and it is X-9's, so the new car overlay took the place of the one
		// from setUp; heading 9 shows the default n_0.
		assertEquals(1, map.getOverlays().size());
		assertEquals(R.drawable.n_0, shadowOf(marker().getMarker()).getCreatedFromResId());
		// BRouteCarOverlay adds itself to the map on construction, as the count of 2 shows.
		new BRouteCarOverlay(turning, map, monitor.getResources());
		assertEquals(2, map.getOverlays().size());
	}

	@Test
	public void theCallIconDialsTheDriver() {
		monitor.findViewById(R.id.callPhone).performClick();
		Intent call = shadowOf(monitor).getNextStartedActivity();
		// The call goes out as ACTION_CALL with a tel: URI, not as ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	/** The message reaches the server, Chinese text included; "-1" shows the network error. */
	@Test
	public void aMessageIsSentToTheDriver() throws Exception {
		monitor.smsSend();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog1_edit1)).setText("请回公司 at 5");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Sent", ShadowToast.getTextOfLatestToast());
		// The server stores the car id and the text separated by ';', with the Chinese characters
		// intact.
		assertEquals("101;请回公司 at 5\n", Files.readString(StandIn.DIR.resolve("messages.txt")));

		ShadowToast.reset();
		// Swapping in an owner record with id 301 makes the same send fail with the network-error
		// toast; this shows the message is sent under carInfoModel.carID.
		GPSMonitorApp.carInfoModel = new CarInfoModel("301;x;x;x;x;x".split(";"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Network error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMapTypeSwitchesBetweenNormalAndSatellite() {
		monitor.findViewById(R.id.imageView_swith_maptype).performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Satellite map", chooser.getItems()[1].toString());
		// Choosing satellite also turns traffic off, and choosing normal turns it back on.
		chooser.clickOnItem(1);
		assertTrue(map.isSatellite());
		assertFalse(map.isTraffic());
		chooser.clickOnItem(0);
		assertFalse(map.isSatellite());
		assertTrue(map.isTraffic());
	}

	/** Back asks, and OK finishes every activity and ends the process. */
	@Test
	public void backQuitsTheApp() {
		// onKeyDown consumes back and only shows the confirm dialog.
		assertTrue(monitor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(monitor.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(monitor.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The monitor is registered for offline map states and logs them. */
	@Test
	public void offlineMapStatesReachTheMonitor() {
		// mOffline's listener is the monitor itself, so a state for city 131 is logged under the
		// OfflineDemo tag.
		assertSame(monitor, monitor.mOffline.getListener());
		monitor.mOffline.getListener().onGetOfflineMapState(0, 131);
		assertTrue(ShadowLog.getLogsForTag("OfflineDemo").get(0).msg.equals("cityid:131 update"));
	}
}

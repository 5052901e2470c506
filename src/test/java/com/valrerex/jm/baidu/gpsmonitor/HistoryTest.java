/*
 * Robolectric tests of the history screen, reached by clicking the monitor's smsSend view and
 * building BHistPointsActivity from the intent it starts. download fills both date fields, clicks
 * the download button and waits through StandIn.await until a toast or an overlay appears. It
 * returns the toast text, or null when none was shown. pick sets the given dialog's pickers,
 * clicks OK and reads back the field. Both activities are torn down after each test.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteCarOverlay;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteOverlay;
import com.valrerex.jm.baidu.gpsmonitor.utils.DateTimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private ActivityController<BMonitorActivity> monitor;
	private ActivityController<BHistPointsActivity> controller;
	private BHistPointsActivity history;
	private MapView map;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		monitor = StartTest.openMonitor();
		monitor.get().findViewById(R.id.smsSend).performClick();
		// The intent the monitor started is replayed into a controller, so the test drives the
		// history screen's lifecycle itself.
		controller = Robolectric.buildActivity(BHistPointsActivity.class, shadowOf(monitor.get()).getNextStartedActivity()).setup();
		history = controller.get();
		map = history.findViewById(R.id.hist_BMapView);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		monitor.pause().stop().destroy();
	}

	private String download(String start, String end) throws Exception {
		((EditText) history.findViewById(R.id.histpoints_et_sdatetime)).setText(start);
		((EditText) history.findViewById(R.id.histpoints_et_edatetime)).setText(end);
		// Reset so that a toast from an earlier download cannot satisfy the wait below.
		ShadowToast.reset();
		history.findViewById(R.id.histpoints_bt_xiazai).performClick();
		// A good download shows no toast, so the overlays appearing is the other way out; the
		// return is then null.
		StandIn.await(() -> ShadowToast.getLatestToast() != null || !map.getOverlays().isEmpty());
		return ShadowToast.getTextOfLatestToast();
	}

	private String pick(int field, DateTimePickerDialog picker, int year, int month, int day, int hour, int minute) {
		// updateDate takes a zero-based month, so 11 comes out as 12 in the text.
		picker.datePicker.updateDate(year, month, day);
		picker.timePicker.setHour(hour);
		picker.timePicker.setMinute(minute);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the posted main-thread work so the field holds the new text before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((EditText) history.findViewById(field)).getText().toString();
	}

	/** Each date field opens the picker, and OK writes the chosen date and time. */
	@Test
	public void thePickerWritesTheChosenDateAndTime() {
		// Clicking the field is what builds the dialog behind dateTimePickDialog_s; pick then
		// presses OK on the latest shown dialog.
		history.findViewById(R.id.histpoints_et_sdatetime).performClick();
		assertEquals("2026-12-14 08:05", pick(R.id.histpoints_et_sdatetime, history.dateTimePickDialog_s, 2026, 11, 14, 8, 5));
		history.findViewById(R.id.histpoints_et_edatetime).performClick();
		assertEquals("2027-01-02 23:00", pick(R.id.histpoints_et_edatetime, history.dateTimePickDialog_e, 2027, 0, 2, 23, 0));
	}

	/** Bad ranges and a failed answer are refused; a good one draws the route, centred and zoomed. */
	@Test
	public void downloadChecksTheRangeAndDrawsTheRoute() throws Exception {
		// Empty, unparseable and reversed ranges all give the same toast, and none of the refused
		// ranges adds an overlay.
		assertEquals("Wrong date", download("", "2026-12-14 09:00"));
		assertEquals("Wrong date", download("yesterday", "2026-12-14 09:00"));
		assertEquals("Wrong date", download("2026-12-14 09:00", "2026-12-14 08:00"));
		// Four days and nine hours is over the three-day limit.
		assertEquals("Choose at most three days", download("2026-12-10 00:00", "2026-12-14 09:00"));
		assertEquals("No data", download("2026-12-13 00:00", "2026-12-13 12:00"));
		assertTrue(map.getOverlays().isEmpty());
		// CarID 301 is answered as a failure, which drives the network-error path; it is set back
		// to 101 before the real download.
		GPSMonitorApp.carModel.CarID = "301";
		assertEquals("Network error", download("2026-12-14 08:04", "2026-12-14 08:21"));
		GPSMonitorApp.carModel.CarID = "101";

		assertEquals(null, download("2026-12-14 08:04", "2026-12-14 08:21"));
		// Four points come back. The route keeps the first and last as start and end, and the two
		// between as waypoints.
		assertEquals(4, history.pointModels.size());
		BRouteOverlay route = (BRouteOverlay) map.getOverlays().get(0);
		assertEquals(new GeoPoint(39902000, 116395000), route.getRoute().getStart());
		assertEquals(new GeoPoint(39912000, 116410000), route.getRoute().getEnd());
		assertEquals(2, route.getRoute().getArrayPoints()[0].length);
		// The centre is the midpoint of the extreme coordinates: latitudes 39902000 and 39912000
		// give 39907000, and longitudes 116395000 and 116410000 give 116402500.
		assertEquals(new GeoPoint(39907000, 116402500), map.getMapCenter());
		assertEquals(13, map.getZoomLevel());
	}

	/** Play steps the car along the route; cancel stops it and clears the map. */
	@Test
	public void playStepsAlongTheRouteAndCancelStopsIt() throws Exception {
		history.findViewById(R.id.histpoints_bt_huifang).performClick();
		// Play with nothing downloaded gives the no-data toast; cancel then resets the screen
		// before the real download.
		assertEquals("No data", ShadowToast.getTextOfLatestToast());
		history.findViewById(R.id.histpoints_bt_quxiao).performClick();

		// a route that ends short of where the car now stands, so the marker has to move there
		download("2026-12-14 07:00", "2026-12-14 08:16");
		history.findViewById(R.id.histpoints_bt_huifang).performClick();
		// Download stays disabled while playing, so the route cannot change under the moving
		// marker.
		assertFalse(history.findViewById(R.id.histpoints_bt_xiazai).isEnabled());
		// Overlay 1 is the car marker, placed above the route at index 0.
		BRouteCarOverlay car = (BRouteCarOverlay) map.getOverlays().get(1);
		GeoPoint last = history.pointModels.get(3).getGeoPoint();
		// The wait ends when the marker reaches the last point; by then the map is centred on it
		// and it shows the n_1 drawable.
		StandIn.await(() -> last.equals(car.getItem(0).getPoint()));
		assertEquals(last, map.getMapCenter());
		assertEquals(R.drawable.n_1, shadowOf(car.getItem(0).getMarker()).getCreatedFromResId());

		history.findViewById(R.id.histpoints_bt_huifang).performClick();
		// After a second play click, the marker is awaited until it stands anywhere other than the
		// last point.
		StandIn.await(() -> !last.equals(car.getItem(0).getPoint()));
		history.findViewById(R.id.histpoints_bt_quxiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GeoPoint stopped = car.getItem(0).getPoint();
		// Real time passes and the looper is idled again; the marker must not have moved, which
		// shows cancel stopped the stepping.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.getOverlays().isEmpty());
		assertEquals(stopped, car.getItem(0).getPoint());
		assertTrue(history.findViewById(R.id.histpoints_bt_huifang).isEnabled());
		assertTrue(history.findViewById(R.id.histpoints_bt_xiazai).isEnabled());
		// Cancel recentres the map on a fixed point, 34500000 and 107500000 in micro-degrees.
		assertEquals(new GeoPoint(34500000, 107500000), map.getMapCenter());
	}

	/** The map type on the history screen, with the item list of a Chinese device. */
	@Test
	@Config(qualifiers = "zh")
	public void theMapTypeSwitchesInTheDeviceLanguage() {
		// Under the zh qualifier the chooser's items come out in Chinese; item 1 turns satellite
		// on and item 0 turns it off again.
		history.findViewById(R.id.imageView_swith_maptype).performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("卫星地图", chooser.getItems()[1].toString());
		chooser.clickOnItem(1);
		assertTrue(map.isSatellite());
		chooser.clickOnItem(0);
		assertFalse(map.isSatellite());
	}

	/** On the history screen, back asks first, and OK ends the app. */
	@Test
	public void backAsksBeforeQuitting() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		history.dispatchKeyEvent(back);
		// Both down and up are sent. Afterwards the screen is not finishing; only the quit dialog
		// is up.
		history.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		assertFalse(history.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to quit?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK also finishes the monitor underneath, not just this screen, and kills the process.
		assertTrue(monitor.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}

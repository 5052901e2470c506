/*
 * Drives LoginActivity under Robolectric the way a user would, against the servers StandIn starts.
 * The flow is: type the credentials, click login, wait for the car list, tap a car and take the
 * intent it starts. The static helpers chain in that order, and openMonitor builds the monitor
 * from the picked car's intent.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/** Logs in from the launcher as a user would; returns the started launcher. */
	static LoginActivity login(String user, String pwd) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		// The login reply arrives later, so callers must wait before reading the list or a toast.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Waits for the car list, taps the car at position and returns the intent it starts. */
	static Intent pickCar(LoginActivity login, int position) throws Exception {
		ListView cars = login.findViewById(R.id.login_cars);
		// The adapter is set only when the cars arrive; after a refused login it stays null.
		StandIn.await(() -> cars.getAdapter() != null);
		cars.performItemClick(null, position, position);
		// getNextStartedActivity consumes the intent, so the wait uses peek and get is called only
		// once.
		StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in as the sample user, picks the first car and starts the monitor it opens. */
	static ActivityController<BMonitorActivity> openMonitor() throws Exception {
		return Robolectric.buildActivity(BMonitorActivity.class, pickCar(login("demo", "demo123"), 0)).setup();
	}

	@Test
	public void loginListsTheUsersCarsAndOpensTheMonitorOfTheChosenOne() throws Exception {
		LoginActivity login = login("demo", "demo123");
		// Position 1 is the second car listed; the assertions below show it is car 102.
		Intent started = pickCar(login, 1);
		ListView cars = login.findViewById(R.id.login_cars);
		assertEquals(3, cars.getAdapter().getCount());
		assertEquals("京A-10001", cars.getAdapter().getItem(0));
		assertEquals("京B-20001", cars.getAdapter().getItem(2));
		assertEquals(BMonitorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("102", GPSMonitorApp.carModel.CarID);
		assertEquals("13800000002", GPSMonitorApp.carInfoModel.simNO);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		LoginActivity login = login("demo", "wrong");
		StandIn.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(((ListView) login.findViewById(R.id.login_cars)).getAdapter() == null);
	}

	/** A Chinese name and a password with reserved characters reach the server as typed. */
	@Test
	public void aNameAndPasswordWithReservedCharactersLogIn() throws Exception {
		ListView cars = login("王师傅", "密&码+1#").findViewById(R.id.login_cars);
		// Passes only if the car list appears; otherwise await throws.
		StandIn.await(() -> cars.getAdapter() != null);
	}
}

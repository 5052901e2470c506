/*
 * Calls the app's service singletons against the local servers that StandIn starts before each
 * test, then checks their replies. Asynchronous calls report through keep, which appends each
 * callback's Bundle to answers. next() then pumps the main looper until one more Bundle arrives
 * and returns its "key" string. The blocking services and the async HTTP client are checked
 * directly.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;
import com.valrerex.jm.baidu.gpsmonitor.models.TeamModel;
import com.valrerex.jm.baidu.gpsmonitor.services.CarService;
import com.valrerex.jm.baidu.gpsmonitor.services.GPSAppService;
import com.valrerex.jm.baidu.gpsmonitor.services.GeoServer;
import com.valrerex.jm.baidu.gpsmonitor.services.TeamService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import cz.msebera.android.httpclient.Header;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Grows for the whole test and is never cleared, so later assertions read earlier replies by
	 * index.
	 */
	private final List<Bundle> answers = new ArrayList<Bundle>();
	private final JQuery.TaskListener keep = new JQuery.TaskListener() {
		public void callBack(Object obj) {
			answers.add((Bundle) obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * Counts the answers before waiting, so a reply that was added before this call counts as
	 * already seen and next waits for a further one. If none comes, StandIn.await throws an
	 * AssertionError.
	 */
	private String next() throws InterruptedException {
		int seen = answers.size();
		StandIn.await(() -> answers.size() > seen);
		return answers.get(seen).getString("key");
	}

	@Test
	public void rightsListComesFromTheTrackingServer() throws Exception {
		GPSAppService.getInstance().getPopedom(keep);
		assertTrue(next().contains("<right id=\"history\">"));
		// Index 0 holds this reply only because it is the test's first callback.
		assertEquals("popedom", answers.get(0).getString("type"));
	}

	/** A batch of WGS-84 points comes back as BD-09, each value base64. */
	@Test
	public void batchConversionGoesThroughTheAsyncClient() throws Exception {
		final List<String> body = new ArrayList<String>();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, byte[] response) {
				body.add(new String(response));
			}

			public void onFailure(int status, Header[] headers, byte[] response, Throwable e) {
				body.add("failed " + e);
			}
		};
		// Three pairs go in one request. The third pair, east and north, is not a number, so the
		// server answers that entry with an error object while the first two convert.
		GPSAppService.getInstance().postBaiduRPoint("116.404,121.47,east", "39.915,31.23,north", handler);
		StandIn.await(() -> !body.isEmpty());
		// Each entry reads {"error":0,"x":"…","y":"…"}, so splitting on double quotes puts the
		// first x at index 5, its y at index 9 and the second entry's x at index 15.
		String[] parts = body.get(0).split("\"");
		double x = Double.parseDouble(new String(android.util.Base64.decode(parts[5], 0)));
		double y = Double.parseDouble(new String(android.util.Base64.decode(parts[9], 0)));
		// For the first point the shift is about 0.0126 in longitude and 0.0074 in latitude.
		assertEquals(116.4166, x, 0.0005);
		assertEquals(39.9224, y, 0.0005);
		assertEquals(121.481, Double.parseDouble(new String(android.util.Base64.decode(parts[15], 0))), 0.002);
		assertTrue(body.get(0), body.get(0).endsWith(",{\"error\":1}]"));
	}

	/** After setBaseUrl, the tracking calls go to the server at that address. */
	@Test
	public void setBaseUrlPointsTheCallsAtAnotherServer() throws Exception {
		// This data holds one user, one team owned by that user, car 9 in that team with a single
		// point, and one place, so each reply below can come only from this server.
		Path other = Files.createTempDirectory("other-server");
		Files.writeString(other.resolve("data.txt"), "user;far;away\nteam;1;Far;far\ncar;9;X-9;1;grey;car;139;2027-01-01\n"
				+ "point;9;2026-12-14 08:00:00;1;100.0;30.0;5;0;s;0;0;0;0;1\nplace;Far Place;100.0;30.0\n");
		HttpServer server = StandInServers.start(other, 0).get(0);
		GPSAppService service = GPSAppService.getInstance();
		try {
			service.setBaseUrl("localhost", String.valueOf(server.getAddress().getPort()));
			service.login("far", "away", "2", keep);
			assertEquals("1", next());
			service.getCarInfo("9", keep);
			assertEquals("9;X-9;grey;car;139;2027-01-01", next());
			service.getAddress("100.0", "30.0", keep);
			assertTrue(next().contains("Far Place"));
		} finally {
			// Runs even when an assertion fails, so the shared singleton never stays pointed at
			// the stopped server.
			service.setBaseUrl("tracking.example", "8080");
			server.stop(0);
		}
		// The same login now answers 0 because that user exists only in the temporary server's
		// data.
		service.login("far", "away", "2", keep);
		assertEquals("0", next());
	}

	/** The blocking services log in and read cars, points, owners and addresses. */
	@Test
	public void blockingServicesReadTheUsersCars() throws Exception {
		CarService cars = CarService.getInstance();
		assertEquals("0", cars.login("demo", "nope"));
		// The name and password carry non-ASCII and reserved URL characters; a match shows they
		// arrived unchanged.
		assertEquals("1", cars.login("王师傅", "密&码+1#"));
		assertEquals("1", cars.login("demo", "demo123"));
		assertTrue(cars.getLastGPS("102").matches("<\\?xml.*><R><D>102;2026-12-14 09:33:05;.*;1000020305;4;.*</D></R>"));
		// Counts <D> elements by splitting: n elements give n+1 pieces.
		assertEquals(3, cars.getNewGPS().split("<D>").length - 1);
		assertEquals("101;京A-10001;white;truck;13800000001;2027-12-31", cars.getCarInfo("101"));
		assertEquals("-1", cars.getCarInfo("301"));

		TeamService teams = TeamService.getInstance();
		assertEquals("1", teams.login("王师傅", "密&码+1#"));
		assertEquals("1", teams.login("demo", "demo123"));
		Document doc = teams.getAllCars();
		NodeList teamNodes = doc.getElementsByTagName("T");
		NodeList carNodes = doc.getElementsByTagName("C");
		assertEquals(2, teamNodes.getLength());
		// item(1) is the second team, in the order the server lists them.
		TeamModel south = new TeamModel(2, teamNodes.item(1).getTextContent().split(";"), carNodes);
		assertEquals("South fleet", south.teamName);
		assertEquals("京B-20001", south.carList.get(0).CarNO);
		assertEquals("121.4700", south.carList.get(0).rx);
		assertEquals(3, teams.getNewGPS().getElementsByTagName("D").getLength());
		assertEquals("102;京A-10002;blue;van;13800000002;2027-06-30", teams.getCarInfo("102"));

		assertTrue(new GeoServer().actAddress("116.331", "39.937").contains("<formatted_address>Beijing Zoo<"));
	}
}

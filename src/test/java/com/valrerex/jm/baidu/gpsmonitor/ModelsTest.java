/*
 * Plain tests of the models and helpers: PointModel's speed, stop-time, heading and online
 * readings; parcelling of PointModel and TeamModel; TeamModel's slice of car nodes; AppAdapter
 * paging; BRouteOverlay's waypoints and the history centre; and native2Ascii. point and hp build
 * records in the server's ';' layouts, with the chosen fields filled in.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.models.BHPointModel;
import com.valrerex.jm.baidu.gpsmonitor.models.OrderSmsModel;
import com.valrerex.jm.baidu.gpsmonitor.models.PointModel;
import com.valrerex.jm.baidu.gpsmonitor.models.TeamModel;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteOverlay;
import com.valrerex.jm.baidu.gpsmonitor.pagescroll.AppAdapter;
import com.valrerex.jm.baidu.gpsmonitor.utils.Native2AsciiUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	static PointModel point(String speed, String direction, String online) {
		// The -1 limit keeps trailing empty fields, so an empty online flag still reaches
		// PointModel as an empty string instead of a shorter array.
		return new PointModel(("7;2026-12-14 08:00:00.0;1;116.39;39.9;" + speed + ";" + direction
				+ ";driving;0;0;0;0;" + online).split(";", -1));
	}

	@Test
	public void pointModelReadsSpeedStopTimeDirectionAndOnlineFlag() {
		PointModel p = point("42", "2", "1");
		// The trailing ".0" of the given time is dropped.
		assertEquals("2026-12-14 08:00:00", p.GpsTime);
		assertEquals("42km/h", p.Speed);
		assertEquals("东方向", p.DirectionStr);
		assertEquals("Online", p.carDispType);
		// A ten-digit speed starting with 1 reads as stopped, the rest being days, hours, minutes
		// and seconds. Leading zero units are left out, so 1000020305 gives 02时03分05秒, and all
		// zeros still print 0秒.
		assertEquals("停止(01天02时03分05秒)", point("1001020305", "0", "1").Speed);
		assertEquals("停止(02时03分05秒)", point("1000020305", "0", "1").Speed);
		assertEquals("停止(03分05秒)", point("1000000305", "0", "1").Speed);
		assertEquals("停止(05秒)", point("1000000005", "0", "1").Speed);
		assertEquals("停止(0秒)", point("1000000000", "0", "1").Speed);
		// A leading 2 is not a stop code, and Speed stays null.
		assertNull(point("2000020305", "0", "1").Speed);
		// Heading codes map to compass words, for example 2 east, 5 south-west, 6 west and 7
		// north-west; 8 gives null.
		assertEquals("西北方向", point("1", "7", "1").DirectionStr);
		assertNull(point("1", "8", "1").DirectionStr);
		// Online flag "1" gives Online; "0" and an empty flag both give Offline.
		assertEquals("Offline", point("1", "0", "0").carDispType);
		assertEquals("Offline", point("1", "0", "").carDispType);
	}

	@Test
	public void pointModelSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		// The stop text and heading words come back from the parcel exactly as parsed.
		point("1000020305", "5", "1").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PointModel back = PointModel.CREATOR.createFromParcel(parcel);
		assertEquals("7", back.CarID);
		assertEquals("停止(02时03分05秒)", back.Speed);
		assertEquals("西南方向", back.DirectionStr);
		assertEquals("Online", back.carDispType);
	}

	/** A team reads its cars from its own index and parcels them with it. */
	@Test
	public void teamModelReadsConsecutiveCarsAndParcelsThem() throws Exception {
		String xml = "<R><C>A-1;1;2026-12-14 08:00:00;1;116.1;39.1;10;0;s;0;0;0;0;1</C>"
				+ "<C>B-2;2;2026-12-14 08:00:00;1;116.2;39.2;1000000005;3;s;0;0;0;0;0</C>"
				+ "<C>C-3;3;2026-12-14 08:00:00;1;116.3;39.3;30;6;s;0;0;0;0;1</C></R>";
		NodeList cars = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("C");
		// Starting at index 1, the team takes two cars, B-2 and C-3, and skips A-1. The index 0
		// team with record "9;Empty;0;0" takes none.
		TeamModel team = new TeamModel(1, "9;South;1;2".split(";"), cars);
		assertEquals(2, team.carList.size());
		assertEquals("B-2", team.carList.get(0).CarNO);
		assertEquals("2", team.carList.get(0).CarID);
		// B-2's speed 1000000005 is a stop code, hence the stop text.
		assertEquals("停止(05秒)", team.carList.get(0).Speed);
		assertEquals("C-3", team.carList.get(1).CarNO);
		assertEquals("西方向", team.carList.get(1).DirectionStr);
		assertEquals(0, new TeamModel(0, "9;Empty;0;0".split(";"), cars).carList.size());

		Parcel parcel = Parcel.obtain();
		team.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		TeamModel back = TeamModel.CREATOR.createFromParcel(parcel);
		assertEquals("South", back.teamName);
		assertEquals("C-3", back.carList.get(1).CarNO);
		assertEquals("116.3", back.carList.get(1).rx);
		// B-2's online flag is 0, so it still reads Offline after the round trip.
		assertEquals("Offline", back.carList.get(0).carDispType);
	}

	/** A page of order commands shows each name with its own icon; past the icons they start again. */
	@Test
	public void appAdapterShowsOnePageOfOrders() {
		List<OrderSmsModel> orders = new ArrayList<OrderSmsModel>();
		for (int i = 0; i < 8; i++) {
			OrderSmsModel order = new OrderSmsModel();
			order.name = "order " + i;
			orders.add(order);
		}
		// Eight orders with page 1 leave 2 on that page, so pages hold 6, as page 0's count
		// confirms. Position 1 there is overall index 7, whose icon is order_08.
		AppAdapter page = new AppAdapter(RuntimeEnvironment.getApplication(), orders, 1);
		assertEquals(2, page.getCount());
		android.view.View view = page.getView(1, null, null);
		assertEquals("order 7", ((TextView) view.findViewById(R.id.chooseText)).getText().toString());
		assertEquals(R.drawable.order_08, shadowOf(((ImageView) view.findViewById(R.id.chooseImage)).getDrawable())
				.getCreatedFromResId());
		assertEquals(6, new AppAdapter(RuntimeEnvironment.getApplication(), orders, 0).getCount());
		// With 24 orders, page 3 position 3 is overall index 3*6+3 = 21, and its icon wraps back
		// to order_01.
		while (orders.size() < 24) {
			orders.add(orders.get(0));
		}
		assertEquals(R.drawable.order_01, shadowOf(((ImageView) new AppAdapter(RuntimeEnvironment.getApplication(), orders, 3)
				.getView(3, null, null).findViewById(R.id.chooseImage)).getDrawable()).getCreatedFromResId());
	}

	static BHPointModel hp(String rx, String ry) {
		// Fields 3 and 4 carry longitude and latitude, and field 6 the heading; these are all
		// BHPointModel reads.
		return new BHPointModel(("7;2026-12-14 08:00:00;1;" + rx + ";" + ry + ";10;2;s;0;0;0;0;1").split(";"));
	}

	@Test
	public void routeOverlayMakesTheInnerPointsWaypointsAndTheCentreSpansTheRoute() {
		List<BHPointModel> points = Arrays.asList(hp("116.1", "39.5"), hp("116.4", "39.2"), hp("116.2", "39.8"),
				hp("116.3", "39.4"));
		BHistPointsActivity activity = new BHistPointsActivity();
		BRouteOverlay overlay = new BRouteOverlay(activity, new MapView(RuntimeEnvironment.getApplication(), null));
		overlay.setData(points);
		// Start and end are the first and last points, and the two between become waypoints; with
		// only two points the waypoint array is empty.
		MKRoute route = overlay.getRoute();
		assertEquals(new GeoPoint(39500000, 116100000), route.getStart());
		assertEquals(new GeoPoint(39400000, 116300000), route.getEnd());
		assertEquals(Arrays.asList(points.get(1).getGeoPoint(), points.get(2).getGeoPoint()),
				Arrays.asList(route.getArrayPoints()[0]));
		overlay.setData(points.subList(0, 2));
		assertEquals(0, overlay.getRoute().getArrayPoints()[0].length);

		// The centre is the midpoint of the extremes: latitudes 39.2 and 39.8 give 39.5, and
		// longitudes 116.1 and 116.4 give 116.25.
		GeoPoint centre = activity.getCenterGeoPoint(points);
		// A delta of 1 allows for the int cast truncating micro-degrees.
		assertEquals(39500000, centre.getLatitudeE6(), 1);
		assertEquals(116250000, centre.getLongitudeE6(), 1);
	}

	@Test
	public void native2AsciiEscapesOnlyNonAsciiCharacters() {
		// Only the two Chinese characters are escaped, in lowercase hex; the empty string stays
		// empty.
		assertEquals("\\u4f60\\u597d, car 7!", Native2AsciiUtils.native2Ascii("你好, car 7!"));
		assertEquals("", Native2AsciiUtils.native2Ascii(""));
	}
}

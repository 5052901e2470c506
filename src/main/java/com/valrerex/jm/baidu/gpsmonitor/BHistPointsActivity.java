/*
 * Lets the user pick a start and end time, download one vehicle's track history for that window
 * and replay it on a Baidu map. The download button parses the XML response into the shared
 * pointModels list, centers the map on the track and draws it as a route overlay. The replay
 * button needs at least two downloaded points: a background thread walks the list, posting each
 * point to the main-thread handler every 500 ms to move the car overlay and pan the map. The
 * cancel button resets the view, sets a stop flag and interrupts that thread, and both action
 * buttons stay disabled until it is pressed.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;
import com.valrerex.jm.baidu.gpsmonitor.models.BHPointModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteCarOverlay;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BRouteOverlay;
import com.valrerex.jm.baidu.gpsmonitor.services.GPSAppService;
import com.valrerex.jm.baidu.gpsmonitor.task.TaskGPSMonitor;
import com.valrerex.jm.baidu.gpsmonitor.utils.ActivityUtils;
import com.valrerex.jm.baidu.gpsmonitor.utils.DateTimePickerDialog;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BHistPointsActivity extends Activity {

	private Button bt_xiazai;
	private Button bt_huifang;
	private Button bt_quxiao;

	private MapView mapView;
	private EditText sdatetime;
	private EditText edatetime;
	private TextView title;
	private MapController mapController;
	private List<Overlay> mapOverlays;
	private CarModel carModel;
	/**
	 * Not read or written anywhere in the code shown here.
	 */
	private List<GeoPoint>	updatePoints	=	new ArrayList<GeoPoint>();

	/**
	 * Kept as fields because the download callback builds a fresh DocumentBuilder and parses into
	 * doc on every response.
	 */
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	Document doc=null;
	DocumentBuilder	builder;
	MKOfflineMap mOffline	=	null;
	BRouteOverlay bRouteOverlay = null;
	BRouteCarOverlay bCarOverlay = null;
	/**
	 * Shared between the download callback, which clears and refills it, and the replay thread,
	 * which reads it by index. A new download while a replay is running changes the list under
	 * that thread.
	 */
	public List<BHPointModel> pointModels = new ArrayList<BHPointModel>();

	DateTimePickerDialog dateTimePickDialog_s = null;
	DateTimePickerDialog dateTimePickDialog_e = null;
	/**
	 * Replaced with a new Handler on each replay start. Because that happens in a click handler,
	 * its runnables run on the main thread, where map calls are made.
	 */
	private Handler timeHandler = new Handler();
	Thread traceThread = null;
	/**
	 * Stop flag for the replay thread: set to false when a replay starts and to true by the cancel
	 * button. The loop checks it once per point, so it stops at the next step, not mid-step.
	 */
	private Boolean traceThread_zhongzhi = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtils.addActivity(this);
		setContentView(R.layout.activity_bhistpoints);
		sdatetime = findViewById(R.id.histpoints_et_sdatetime);
		sdatetime.setHint(ActivityUtils.getResString(R.string.histpoints_hint_et_sdatetime));
		edatetime = findViewById(R.id.histpoints_et_edatetime);
		edatetime.setHint(ActivityUtils.getResString(R.string.histpoints_hint_et_edatetime));
		sdatetime.setOnClickListener(new DateTime_s_OnClick());
		edatetime.setOnClickListener(new DateTime_e_OnClick());
		bt_xiazai = findViewById(R.id.histpoints_bt_xiazai);
		bt_xiazai.setText(ActivityUtils.getResString(R.string.histpoints_xiazai));
		bt_xiazai.setOnClickListener(new XiazaiListener());
		bt_huifang = findViewById(R.id.histpoints_bt_huifang);
		bt_huifang.setText(ActivityUtils.getResString(R.string.histpoints_huifang));
		bt_huifang.setOnClickListener(new TraceBeginListener());
		bt_quxiao = findViewById(R.id.histpoints_bt_quxiao);
		bt_quxiao.setText(ActivityUtils.getResString(R.string.histpoints_quxiao));
		bt_quxiao.setOnClickListener(new QuxiaoListener());
		// The vehicle comes from application-wide state, not from the launching intent. onResume
		// reads it again to refresh the title.
		carModel = GPSMonitorApp.carModel;
		// 百度地图

		mapView = findViewById(R.id.hist_BMapView);
		mapController = mapView.getController();
		mapOverlays = mapView.getOverlays();
		// Zoom 5 is the overview level; the cancel button returns to the same level.
		mapController.setZoom(5);
		GPSMonitorApp app = (GPSMonitorApp) this.getApplication();

		app.mBMapMan.start();

		title = findViewById(R.id.monitor_title_text);
		title.setText(ActivityUtils.getResString(R.string.Current_vehicle) + "-" + carModel.CarNO);

		TextView image_swith = this.findViewById(R.id.imageView_swith_maptype);
		image_swith.setText(ActivityUtils.getResString(R.string.m_map_type));
		final BHistPointsActivity activity = this;
		image_swith.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the Chinese or English item array. The dialog index maps as 0 to normal
				// map, 1 to satellite, and anything else to normal map.
				int ids;
				if (ActivityUtils.language.equals("chinese"))
					ids = R.array.map_maptype_items_zh;
				else
					ids = R.array.map_maptype_items_en;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setIcon(android.R.drawable.ic_menu_set_as).setTitle(ActivityUtils.getResString(R.string.map_type_set))
						.setInverseBackgroundForced(true)
						.setItems(ids, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								switch (whichButton) {
								case 0:
									mapView.setSatellite(false);
									break;
								case 1:
									mapView.setSatellite(true);
									break;
								default:
									mapView.setSatellite(false);
								}
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	protected void onPause() {
		//视图消失
		mapView.setVisibility(View.INVISIBLE);
		// The map engine is stopped on pause and started again in onResume, so it only runs while
		// this screen is in front.
		mapView.onPause();
		GPSMonitorApp app = (GPSMonitorApp) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		//视图显示
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		ActivityUtils.removeActivity(this);
		GPSMonitorApp app = (GPSMonitorApp) this.getApplication();
		app.mBMapMan.start();
		// Rebuilt on each resume so the title follows any change to GPSMonitorApp.carModel made
		// while the screen was hidden.
		title.setText(ActivityUtils.getResString(R.string.Current_vehicle) + "-" + GPSMonitorApp.carModel.CarNO);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		ActivityUtils.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key opens the quit dialog; repeats fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(ActivityUtils.getResString(R.string.warning)).setMessage(ActivityUtils.getResString(R.string.areyousuretoquit))
					.setPositiveButton(ActivityUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							ActivityUtils.finishAll();
							// Confirming closes every activity tracked by ActivityUtils and then
							// kills the whole process, not just this screen.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton(ActivityUtils.getResString(R.string.cancel), null);

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取轨迹中间点
	 */
public GeoPoint getCenterGeoPoint(List<BHPointModel> pointModels){	
	
	// Finds the bounding box of the track: mx/my hold the largest rx/ry and nx/ny the smallest,
	// all starting from the first point. The caller must pass a non-empty list, since get(0) has
	// no guard.
	Double mx = Double.parseDouble(pointModels.get(0).rx);
	Double my = Double.parseDouble(pointModels.get(0).ry);
	Double nx = Double.parseDouble(pointModels.get(0).rx);
	Double ny = Double.parseDouble(pointModels.get(0).ry);
	for(int i =1; i<pointModels.size();i++){
		if(mx<Double.parseDouble(pointModels.get(i).rx)){
			mx = Double.parseDouble(pointModels.get(i).rx);
		}
		if(my <Double.parseDouble(pointModels.get(i).ry)){
			my = Double.parseDouble(pointModels.get(i).ry);
		}
		if(nx > Double.parseDouble(pointModels.get(i).rx)){
			nx = Double.parseDouble(pointModels.get(i).rx);
		}
		if(ny > Double.parseDouble(pointModels.get(i).ry)){
			ny = Double.parseDouble(pointModels.get(i).ry);
		}
	}
	
	// The box midpoint is scaled to integer microdegrees. For example, rx from 116.0 to 117.0
	// gives (116.0+117.0)/2*1E6 = 116500000. The y value is passed first and x second, matching
	// GeoPoint's (latitude, longitude) order.
	int x = (int) (((nx+mx)/2)*1E6);
	int y = (int) (((ny+my)/2)*1E6);
	return new GeoPoint(y,x);
}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	};

	private final class DateTime_e_OnClick implements View.OnClickListener {
		public void onClick(View v) {
			dateTimePickDialog_e = new DateTimePickerDialog(BHistPointsActivity.this);
			// The same dialog helper fills the end field with mode 3 and the start field with mode
			// 0.
			dateTimePickDialog_e.dateTimePickDialog(edatetime, 3);

		}
	}

	private final class DateTime_s_OnClick implements View.OnClickListener {
		public void onClick(View v) {
			dateTimePickDialog_s = new DateTimePickerDialog(BHistPointsActivity.this);
			dateTimePickDialog_s.dateTimePickDialog(sdatetime, 0);

		}
	}
	
	
	
	public class QuxiaoListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Returns to zoom 5 at a fixed point and re-enables both buttons, which the replay
			// button disabled.
			mapController.setZoom(5);
			GeoPoint gp2 = new GeoPoint(34500000, 107500000);
			mapController.animateTo(gp2);
			bt_huifang.setEnabled(true);
			bt_xiazai.setEnabled(true);
			bt_huifang.setClickable(true);
			bt_xiazai.setClickable(true);
			if(traceThread != null){
				try {
					// Sets the flag first and waits 200 ms so the loop can see it. The interrupt
					// then cuts short any 500 ms sleep; that interruption is caught inside the
					// loop, which exits when it next checks the flag.
					traceThread_zhongzhi = true;
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				traceThread.interrupt();
				// Overlays are cleared only when a replay thread was ever created; a screen
				// showing a downloaded route but never replayed keeps its route.
				mapView.getOverlays().clear();
			}
		}
	}
	public class TraceBeginListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			bt_huifang.setEnabled(false);
			bt_xiazai.setEnabled(false);
			bt_huifang.setClickable(false);
			bt_xiazai.setClickable(false);

			traceThread_zhongzhi = false;
			// At least two points are needed; with zero or one, the task helper reports no data.
			// The buttons remain disabled until cancel is pressed.
			if(pointModels!=null && pointModels.size()>1){
				
				mapController.setZoom(13);
				
				// Puts the route overlay back if cancel removed it, without adding a second copy.
				if (bRouteOverlay != null && !mapView.getOverlays().contains(bRouteOverlay)) {
					mapView.getOverlays().add(bRouteOverlay);
					mapView.refresh();
				}
				// A new car overlay is built when none exists or when the current one is no longer
				// in the map's overlay list, such as after cancel cleared it.
				if (bCarOverlay != null) {
					if(mapView.getOverlays().contains(bCarOverlay)){
						mapView.refresh();
					}else{
						bCarOverlay = new BRouteCarOverlay(GPSMonitorApp.carModel, mapView, getResources());
						mapView.refresh();
					}
				} else {
					bCarOverlay = new BRouteCarOverlay(GPSMonitorApp.carModel, mapView, getResources());
					mapView.refresh();
				}
				timeHandler = new Handler();
				traceThread = new Thread() {
					@Override
					public void run() {
						// pointModels.size() is read on every pass, so the loop follows the list's
						// current length.
						for (int i = 0; i < pointModels.size(); i++) {
							if (traceThread_zhongzhi) {
								return;
							}
							// The index is copied into a final local so each posted runnable keeps
							// its own point, not the loop variable.
							final int index = i;
							timeHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// Runs on the main thread: moves the car marker to the
										// point, redraws and pans there. Any error is printed and
										// only that step is skipped.
										bCarOverlay.chgStatus(pointModels.get(index));
										 mapView.refresh();
											mapController.animateTo(pointModels.get(index).getGeoPoint());
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							try {
								// Sets the replay speed at one point per 500 ms; a 100-point track
								// takes about 50 seconds.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
						synchronized (mapView.getOverlays()) {
						}
					}
				};
				traceThread.start();
			}else{
				TaskGPSMonitor.getInstance(1, BHistPointsActivity.this).failed(
						ActivityUtils.getResString(R.string.no_data));
			}
			
			
		}
	}
	
	public class XiazaiListener implements
	View.OnClickListener {
		@Override
		public void onClick(View view) {
			long time;
			long time1;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				// Both fields must match yyyy-MM-dd HH:mm. An empty or malformed value throws
				// ParseException and shows the date error before any other check.
				time = df.parse(edatetime.getText().toString()).getTime();
				time1 = df.parse(sdatetime.getText().toString()).getTime();
			} catch (ParseException e) {
				Toast.makeText(BHistPointsActivity.this,
						ActivityUtils.getResString(R.string.Date_error),
						Toast.LENGTH_LONG).show();
				return;
			}
			long l = time - time1;
			// Integer division by milliseconds per day, so the span is rejected only once it
			// reaches four whole days. A span of 3 days 23 hours gives 3 and passes.
			if (l / (1000 * 60 * 60 * 24) > 3) {
				Toast.makeText(BHistPointsActivity.this,
						ActivityUtils.getResString(R.string.hist_xiazai_info),
						Toast.LENGTH_LONG).show();
			}else if (edatetime.getText().toString().trim().length() <= 0
					|| sdatetime.getText().toString().trim().length() <= 0
					|| l <= 0) {
				Toast.makeText(BHistPointsActivity.this,
						ActivityUtils.getResString(R.string.Date_error),
						Toast.LENGTH_LONG).show();
			} else {
				// Old points are dropped before the request so the callback's results are not
				// appended to a previous track.
				pointModels.clear();
				TaskGPSMonitor.getInstance(1, BHistPointsActivity.this).start(
						ActivityUtils.getResString(R.string.loading));
				GPSAppService.getInstance().getHistoryPoints(GPSMonitorApp.carModel.CarID,
						sdatetime.getText().toString(), edatetime.getText().toString(), new JQuery.TaskListener() {
							@Override
							public void callBack(Object bundle) {
								try {
									// The response XML string is read from the Bundle under "key".
									// A missing value or a parse error lands in the catch block
									// and is reported as a network error.
									String result = (String) ((Bundle) bundle).get("key");
									
									builder = factory.newDocumentBuilder();
									doc = builder.parse(new ByteArrayInputStream(result.getBytes()));
									NodeList nodeList = doc.getDocumentElement().getElementsByTagName("D"); // 得到所有D节点
									
									System.out.println("轨迹："+nodeList.getLength());
									for (int i = 0; i < nodeList.getLength(); i++) {
										Node node = nodeList.item(i);
										// Each D element's text is one point whose fields are
										// separated by semicolons. BHPointModel builds the point
										// from that field array.
										String[] fields = node.getTextContent().split(";");
										BHPointModel pointmodel = new BHPointModel(fields);
										pointModels.add(pointmodel);
									}
									// 没有轨迹点时不计算中心点
									if (pointModels.size() > 0) {
										GeoPoint gp = getCenterGeoPoint(pointModels);
										mapController.animateTo(gp);
										mapController.setZoom(13);
									}
									if(pointModels!=null && pointModels.size()>1){
										bRouteOverlay = new BRouteOverlay(BHistPointsActivity.this,mapView);
										bRouteOverlay.setData(pointModels);
										// Replaces every overlay, including any car marker from an
										// earlier replay, with the new route.
										synchronized (mapView.getOverlays()) {
											mapView.getOverlays().clear();
											mapView.getOverlays().add(bRouteOverlay);
											mapView.refresh();
										}
										TaskGPSMonitor.getInstance(1, BHistPointsActivity.this).success();
									}else{
										TaskGPSMonitor.getInstance(1, BHistPointsActivity.this).failed(
												ActivityUtils.getResString(R.string.no_data));
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									TaskGPSMonitor.getInstance(1, BHistPointsActivity.this).failed(
											ActivityUtils.getResString(R.string.net_error));
								}
							}
						});
			}
		}
	}


}

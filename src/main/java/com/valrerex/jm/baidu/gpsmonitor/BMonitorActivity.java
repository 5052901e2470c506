/*
 * Shows the currently selected vehicle on a map and keeps its marker up to date by polling for the
 * latest GPS data on a timer. onResume starts the map manager, builds or refreshes the vehicle
 * overlay and starts the timer, and onPause stops both again. Each timer tick asks GPSAppService
 * for new data. The XML reply is parsed in getNewGPS, which updates the matching overlay and
 * copies the position into the shared GPSMonitorApp.carModel and pointModel. The SMS and car-info
 * dialogs are built once in onCreate and reused, and the car-info dialog also fetches an address
 * for the shown coordinates.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapView;
import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;
import com.valrerex.jm.baidu.gpsmonitor.models.CarInfoModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.models.PointModel;
import com.valrerex.jm.baidu.gpsmonitor.overlay.BGPSCarOverlay;
import com.valrerex.jm.baidu.gpsmonitor.services.GPSAppService;
import com.valrerex.jm.baidu.gpsmonitor.utils.ActivityUtils;
import com.valrerex.jm.baidu.gpsmonitor.utils.Native2AsciiUtils;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the offline-map listener so that mOffline, initialised in onCreate, reports back
 * through onGetOfflineMapState; the annotation tells lint that the API 9 calls such as StrictMode
 * are intended.
 */
@TargetApi(9)
public class BMonitorActivity extends Activity implements MKOfflineMapListener{

	Button mButton0 = null;
	Button mButton1 = null;

	TextView mTextView = null;

	Context mContext = null;
	/**
	 * A null value means no polling is running: onPause cancels and clears it, and onResume
	 * restarts polling through StartTimer only when it is null.
	 */
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	int mTimerID = 0; // 定时器执行次数
	
	CarInfoModel carinfo = null;
	
	TextView title = null;
	
	ImageView image_callPhone = null; // 拨打电话按钮
	ImageView image_history = null; // 历史轨迹按钮
	
	/**
	 * Inflated once in onCreate and used as the body of smsDialog, so the send button reads its
	 * edit box from this same view each time.
	 */
	View activity_smssend_dialog = null;
	
	MapView mapView = null;
	
	AlertDialog smsDialog = null;
	TextView dialog1_text = null;
	TextView dialog1_text1 = null;
	
	/**
	 * Shared by getNewGPS and the address callback; builder and doc are overwritten on every parse
	 * and hold only the most recent result.
	 */
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	DocumentBuilder builder;
	Document doc = null;
     MKOfflineMap mOffline = null;
     /**
      * Overlay for the car shown; onResume keeps it while the selected CarID is unchanged and
      * replaces it when the car differs.
      */
     BGPSCarOverlay ov = null;
     
     AlertDialog carDialog = null;
     View activity_monitor_carinfo = null;
     TextView carinfo_text = null;
     TextView carinfo_address = null;
 	//定义进度条类型    
 	public static final int LOAD_PROGRESS = 0;
 	public static final int CLOSE_PROGRESS = 1;
   /**
    * 系统方法
    */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registering here lets ActivityUtils.finishAll, called from the back-key dialog, close
		// this screen together with the others.
		ActivityUtils.addActivity(this); // 添加当前界面到集合中,退出程序是调用

		// The thread policy only logs disk and network access on the main thread, but the VM
		// policy's penaltyDeath ends the process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		setContentView(R.layout.activity_bmonitor);

		// 使用地图sdk前需先初始化BMapManager.
		GPSMonitorApp app = (GPSMonitorApp) this.getApplication();
		// The map manager lives on the application object and is created only once per process;
		// every onCreate still calls start, and onPause stops it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GPSMonitorApp.MyGeneralListener());
		}
		
		app.mBMapMan.start();
		mOffline = new MKOfflineMap();
		mOffline.init(app.mBMapMan, this);
				long iTime = System.nanoTime();
				iTime = System.nanoTime() - iTime;
				Log.d("MapViewDemo", "the init time is  " + iTime);

		/**
		 * 使用MapView类中的属性
		 */
		mapView = findViewById(R.id.bmapView);
		// 显示内置缩放控件
		mapView.setBuiltInZoomControls(true);
		// 设定地图的初始化级别
		mapView.getController().setZoom(16);

		title = findViewById(R.id.monitor_title_text);
		title.setText(ActivityUtils.getResString(R.string.Current_vehicle)+"-"+GPSMonitorApp.carModel.CarNO);
		
		// activity_smssend_dialog的界面
		LayoutInflater factory = LayoutInflater.from(this);
		// This local LayoutInflater named factory hides the DocumentBuilderFactory field for the
		// rest of onCreate; both dialog layouts are inflated with no parent.
		activity_smssend_dialog = factory.inflate(
				R.layout.activity_smssend_dialog, null);

		image_callPhone = findViewById(R.id.callPhone); // 拨打电话
		image_callPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				callPhone();
			}
		});
		
		image_history = findViewById(R.id.smsSend); // 历史轨迹
		image_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(BMonitorActivity.this,BHistPointsActivity.class);
				startActivity(intent);
			}
		});
		
		// 选择地图显示类型：普通地图、卫星地图
		TextView image_swith = this.findViewById(R.id.imageView_swith_maptype); // 地图选择按钮
		image_swith.setText(ActivityUtils.getResString(R.string.m_map_type));
		
		final Activity activity = BMonitorActivity.this;
		// Opens a list chosen by ActivityUtils.language: item 0 turns traffic on and satellite
		// off, item 1 does the reverse, and any other index falls back to the item 0 settings.
		image_swith.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			int ids;
			if(ActivityUtils.language.equals("chinese")){
				ids = R.array.map_maptype_items_zh;
			}else{
				ids = R.array.map_maptype_items_en;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(android.R.drawable.ic_menu_set_as).setTitle(ActivityUtils.getResString(R.string.map_type_set))
				.setInverseBackgroundForced(true)
				.setItems(ids, 
				new DialogInterface.OnClickListener()
				{
					public void onClick(
					DialogInterface dialog,
					int whichButton)
					{
						switch (whichButton)
						{
							case 0:
								mapView.setTraffic(true);
								mapView.setSatellite(false);
							break;
							case 1:
								mapView.setTraffic(false);
								mapView.setSatellite(true);
							break;
							default:
								mapView.setTraffic(true);
								mapView.setSatellite(false);
							break;
						}
						
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		
		/**
		 * 发短信息界面
		 */
		// 创建控件：初始化时创建
		dialog1_text = activity_smssend_dialog.findViewById(R.id.dialog1_text);
		dialog1_text1 = activity_smssend_dialog.findViewById(R.id.dialog1_text1);
		// These labels reflect carInfoModel as it was at creation time; smsSend sets the text
		// again before each show.
		dialog1_text.setText(ActivityUtils.getResString(R.string.Send_a_message_to)+"-"+GPSMonitorApp.carInfoModel.carNO+"-"+
				ActivityUtils.getResString(R.string.driver));
		dialog1_text1.setText(ActivityUtils.getResString(R.string.message_content)+":");

		// 向当前车主发送短信
smsDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_send)
.setTitle(ActivityUtils.getResString(R.string.driver_message))
.setView(activity_smssend_dialog)
.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
// Converts the typed text with native2Ascii and sends it for the current carID; the reply counts
// as a success whenever the "key" value is not "-1", and the toast is shown on the captured
// activity.
public void onClick(DialogInterface dialog, int whichButton) {
	// 获取输入框的内容
EditText dialog1_edit1 = activity_smssend_dialog
.findViewById(R.id.dialog1_edit1);
String cont = dialog1_edit1.getText().toString(); // 短信内容
String cont_Str = Native2AsciiUtils.native2Ascii(cont);

GPSAppService.getInstance().smsSend(GPSMonitorApp.carInfoModel.carID, cont_Str, new JQuery.TaskListener(){
   @Override
   public void callBack(Object obj) {
   // 获取返回的数据
   Bundle bundle = (Bundle) obj;
	String data = (String) bundle.get("key");
	String msg = ActivityUtils.getResString(R.string.net_error);
	if(!data.equals("-1")){
		msg = ActivityUtils.getResString(R.string.Command_sent_successfully);
	}
	Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show();
   }
});  
   }
})
.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int whichButton) {
   }
 
})
.create();
		
		/**
		 * 查看当前车辆信息
		 */
		activity_monitor_carinfo = factory.inflate(
				R.layout.activity_monitor_carinfo, null);
		carinfo_text = this.activity_monitor_carinfo.findViewById(R.id.carinfo_text); // 车辆详细信息
		carinfo_address = this.activity_monitor_carinfo.findViewById(R.id.carinfo_address); // 车辆地址
		// 构建一个对话框
		carDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setTitle(GPSMonitorApp.carModel.CarNO)
				.setView(activity_monitor_carinfo)
				.setNegativeButton(ActivityUtils.getResString(R.string.alert_dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}
				).create();  
	}
	/**
	 * 启动界面
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	/**
	 * 暂停界面
	 */
	@Override
	protected void onPause() {
		// Hiding the map, stopping the manager and cancelling the timer together means no polls or
		// map rendering continue while the screen is paused.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		GPSMonitorApp app = (GPSMonitorApp)this.getApplication();
		if (app.mBMapMan != null){
			app.mBMapMan.stop();
		}
		if (mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}

	/**
	 * 重启
	 */
	@Override
	protected void onResume() {
		
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		 
		GPSMonitorApp app = (GPSMonitorApp)this.getApplication();
		// Relies on onCreate having already created mBMapMan, which happens before the first
		// onResume.
		app.mBMapMan.start();
		
		/**
		 * 标题
		 */
		title.setText(ActivityUtils.getResString(R.string.Current_vehicle)+"-"+GPSMonitorApp.carModel.CarNO);
		
		
	    /**
	     * 画图
	     */
		if (GPSMonitorApp.carModel != null) {
			// The overlay is reused only while it belongs to the selected car, and it moves to the
			// last known point only if that point carries the same CarID. For example, if car A's
			// overlay exists and the user has switched to car B, the IDs differ and a new overlay
			// is built for B.
			if (ov != null && ov.getCarModel().CarID.equals(GPSMonitorApp.carModel.CarID)) {
				if (GPSMonitorApp.pointModel != null && GPSMonitorApp.carModel.CarID.equals(GPSMonitorApp.pointModel.CarID)) {
					ov.chgStatus(GPSMonitorApp.pointModel);
				}
			} else {

				ov = new BGPSCarOverlay(GPSMonitorApp.carModel, this, mapView, getResources());
			}

			
		}
		
		// The guard keeps a second onResume from starting a second polling timer.
		if (mTimer == null) {
			StartTimer();
		}
		
		super.onResume();
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity leaves the ActivityUtils collection.
		mapView.destroy();
		ActivityUtils.removeActivity(this); // 把该界面从当前集合中移除
		super.onDestroy();
	}

	/**
	 * Starts polling only when no timer exists; each tick runs on the Timer's own thread and hands
	 * getNewGPS any reply whose "key" is not "-1".
	 */
	public void StartTimer() {
		// 如果没有启动过定时器
		if (mTimer == null) {
			mTimerTask = new TimerTask() {

				// 执行移动对象
				public void run() {
					mTimerID++;
					
					// 定义一个内部匿名类
					JQuery.TaskListener taskListener = new JQuery.TaskListener() {
					    @Override
					    public void callBack(Object obj) {
					    	// 获取返回的数据
					    	Bundle bundle = (Bundle) obj;
							String data = (String) bundle.get("key");
							String type = (String) bundle.get("type");
							
							Log.i("MonitorActivity","执行" + type);
			            
							if(!data.equals("-1")){
								
								// 获取最新的地图信息
					            getNewGPS(data);
					           }
					    }
					};
					
					// 获取最新的车辆GPS信息
					GPSAppService.getInstance().getNewGPS(taskListener);
				}
			};
			mTimer = new Timer();
			// Waits 3000 ms before the first request, then repeats at 5000 ms intervals measured
			// with fixed delay.
			mTimer.schedule(mTimerTask, 3000, 5000);
		}
	}
	
  /**
   * 获取最新的地图信息 
   * *参数：String result（返回的字符串要展示的内容）
   * */
	private void getNewGPS(String result) {
	   // Treats the whole reply as XML and splits the text of every "D" element on ";" into a
	   // PointModel. Each point is compared with every overlay on the map, and only an overlay
	   // with the same CarID is updated. Any exception, such as bad XML or an unexpected field
	   // count, stops the remaining nodes and is only logged. For example, a reply with "D"
	   // entries for cars 1 and 2 while only car 1 has an overlay updates car 1 and skips car 2.
	   try {
	     builder = factory.newDocumentBuilder();
	     doc = builder.parse(new ByteArrayInputStream(result.getBytes()));
	     
         NodeList nodeList = doc.getDocumentElement().getElementsByTagName("D");
         
         System.out.println("监控："+nodeList.getLength());
       
         for (int i = 0; i < nodeList.getLength(); i++) {
             Node node = nodeList.item(i);
             String[] str = node.getTextContent().split(";");
             PointModel pointmodel = new PointModel(str);
             
             // 遍历所有覆盖物
				for (int j = 0; j < mapView.getOverlays().size(); j++) {

					// Every map overlay is assumed to be a BGPSCarOverlay; any other type throws a
					// ClassCastException and ends the parse through the catch below.
					BGPSCarOverlay gpsCarOverlay = (BGPSCarOverlay) mapView
							.getOverlays().get(j);
					
					if (gpsCarOverlay.getCarModel().CarID.equals(pointmodel.CarID)) {
						// 改变当前覆盖物状态
						gpsCarOverlay.chgStatus(pointmodel);
						// 变量赋值
						GPSMonitorApp.pointModel = pointmodel;
						
						// Copying the fields keeps the shared carModel current, so
						// showCarInfoDialog's fallback branch and new overlays start from the
						// latest position.
						GPSMonitorApp.carModel.GpsTime = pointmodel.GpsTime; // 最新GPS时间
						GPSMonitorApp.carModel.rx = pointmodel.rx;
						GPSMonitorApp.carModel.ry = pointmodel.ry;
						GPSMonitorApp.carModel.wx = pointmodel.wx; // gps经度
						GPSMonitorApp.carModel.wy = pointmodel.wy; // gps纬度
						GPSMonitorApp.carModel.Direction = pointmodel.Direction; // 方向角
						GPSMonitorApp.carModel.DirectionStr = pointmodel.DirectionStr; // 方向描述
						GPSMonitorApp.carModel.Speed = pointmodel.Speed; // 车速
						GPSMonitorApp.carModel.Status = pointmodel.Status; // 车辆状态
						GPSMonitorApp.carModel.carDispType = pointmodel.carDispType; // 车辆显示状态
						
						System.out.println("xy:"+pointmodel.rx+" "+pointmodel.ry);
					}
				}
         }
	    }catch(Exception e){
             Log.d("MonitorActivity", "MonitorActivity.java--286行，解析XML出错!");
        }
	    
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only logs the offline-map events; types other than those listed are ignored.
		switch (type) {
		case 0:
			// 处理下载进度更新提示
			Log.d("OfflineDemo", String.format("cityid:%d update", state));
			break;
		case 4:
			// 有新离线地图版本
			Log.d("OfflineDemo", String.format("new offlinemap ver"));
			break;
		case 6:
			// 说明有新的离线地图安装包
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
		
	}
	
	// 设定返回键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of back (repeat count 0) is consumed by returning true and asks for
		// confirmation. OK finishes every registered activity and kills the process, while cancel
		// only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(ActivityUtils.getResString(R.string.warning))
					.setMessage(ActivityUtils.getResString(R.string.areyousuretoquit))
					.setPositiveButton(ActivityUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							ActivityUtils.finishAll();
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}

					}).setNegativeButton(ActivityUtils.getResString(R.string.cancel), null);

			AlertDialog alert = builder.create();
			alert.show();
			// 由确认对话框决定是否退出
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 拨打电话本地处理
	 */
	public void callPhone() {

		// ACTION_CALL places the call directly rather than opening the dialer, so it needs the
		// CALL_PHONE permission; the number comes from carInfoModel.simNO.
		Uri uri = Uri.parse("tel:" + GPSMonitorApp.carInfoModel.simNO);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}
	
	/**
	 * 显示发送短信自定义dialog
	 */
	public void smsSend() {

		// The dialog view is reused, so the edit box keeps whatever text was typed last time.
		dialog1_text.setText("发送消息给-"+GPSMonitorApp.carInfoModel.carNO+"-车主");
		dialog1_text1.setText("信息内容:");
		smsDialog.show();
	}
	
	/**
	 * Prefers the latest pointModel when it belongs to the selected car and otherwise uses the
	 * stored carModel values. The same choice decides which rx/ry pair is sent for reverse
	 * geocoding, and the address line shows the loading text until the reply arrives.
	 */
	public void showCarInfoDialog() {

		CarModel carModel = GPSMonitorApp.carModel; // 当前车辆
		CarInfoModel carInfoModel = GPSMonitorApp.carInfoModel; // 车主 
		PointModel pointModel = GPSMonitorApp.pointModel; //最新gps

		String msg = ActivityUtils.getResString(R.string.carID)+"："+carInfoModel.carID;
		String rxs = null; 
		String rys = null; 
		if(pointModel != null && GPSMonitorApp.carModel.CarID.equals(pointModel.CarID)){
			msg += "\n"+ActivityUtils.getResString(R.string.carNO)+"：" + carInfoModel.carNO;
			msg += "\n"+ActivityUtils.getResString(R.string.carColor)+"："
					+ carInfoModel.carColor;
			msg += "\n"+ActivityUtils.getResString(R.string.carType)+"："
					+ carInfoModel.carType;
			
			msg += "\n"+ActivityUtils.getResString(R.string.LocaStatus)+"：卫星定位";
			
			msg += "\n"+ActivityUtils.getResString(R.string.GpsTime)+"："
					+ pointModel.GpsTime;
			msg += "\n"+ActivityUtils.getResString(R.string.Status)+"："
					+ pointModel.Status;
			msg += "\n"+ActivityUtils.getResString(R.string.carSpeed)+"："
					+ pointModel.Speed+"";
			msg += "\n"+ActivityUtils.getResString(R.string.Direction)+"："
					+ pointModel.DirectionStr;
			msg += "\n"+ActivityUtils.getResString(R.string.overServiceTime)+"："
					+ carInfoModel.overServiceTime;
			
			carinfo_text.setText(msg);

			rxs = pointModel.rx;
			rys = pointModel.ry;
		}else{
			msg += "\n"+ActivityUtils.getResString(R.string.carNO)+"：" + carInfoModel.carNO;
			msg += "\n"+ActivityUtils.getResString(R.string.carColor)+"："
					+ carInfoModel.carColor;
			msg += "\n"+ActivityUtils.getResString(R.string.carType)+"："
					+ carInfoModel.carType;
			
			msg += "\n"+ActivityUtils.getResString(R.string.LocaStatus)+"：卫星定位";
			
			msg += "\n"+ActivityUtils.getResString(R.string.GpsTime)+"："
					+ carModel.GpsTime;
			msg += "\n"+ActivityUtils.getResString(R.string.Status)+"："
					+ carModel.Status;
			msg += "\n"+ActivityUtils.getResString(R.string.carSpeed)+"："
					+ carModel.Speed+"";
			msg += "\n"+ActivityUtils.getResString(R.string.Direction)+"："
					+ carModel.DirectionStr;
			msg += "\n"+ActivityUtils.getResString(R.string.overServiceTime)+"："
					+ carInfoModel.overServiceTime;
			
			carinfo_text.setText(msg);

			rxs = carModel.rx;
			rys = carModel.ry;
		}

		msg = ActivityUtils.getResString(R.string.address)+"："+ActivityUtils.getResString(R.string.loading);
		carinfo_address.setText(msg);
		
		carDialog.setTitle(GPSMonitorApp.carModel.CarNO);
		carDialog.show();
		
		/**
		 * 逆数据地理编码
		 */
		System.out.println("2"+new Date().toGMTString());

				
			   // Acts only on replies whose type ends with "getAddress" and shows the first
			   // "formatted_address" element. A parse failure, or a missing element that leaves
			   // node null, shows the network-error text instead.
			   JQuery.TaskListener taskListener = new JQuery.TaskListener() {
				    @Override
				    public void callBack(Object obj) {
				    	// 获取返回的数据
				    	Bundle bundle = (Bundle) obj;
		            	String data = (String) bundle.get("key");
		            	String type = (String) bundle.get("type");
		            	if(type.endsWith("getAddress")){
		            		try {
		                	     builder = factory.newDocumentBuilder();
		                	     doc = builder.parse(new ByteArrayInputStream(data.getBytes()));
		                         NodeList nodeList = doc.getDocumentElement().getElementsByTagName("formatted_address");
		                         Node node = nodeList.item(0);
		                         data = node.getTextContent();
		                	    	}catch(Exception e){
		                	             Log.d("MonitorActivity", "MonitorActivity.java--478行，解析XML出错!");
		                	             data = ActivityUtils.getResString(R.string.net_error);
		                	        }
		                	carinfo_address.setText(ActivityUtils.getResString(R.string.address)+"："+data);
		            	}
				    	System.out.println("3"+new Date().toGMTString());
				    }
				};
		
		GPSAppService.getInstance().getAddress(rxs, rys, taskListener);

	}
	
	/**
	 * 活动保护
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view save and restore its own state together with the activity's bundle.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
}

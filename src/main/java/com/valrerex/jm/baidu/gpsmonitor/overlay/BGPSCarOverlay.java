/*
 * Shows one monitored car as a single marker on a Baidu map and keeps the map centred on it. The
 * constructor calls initStatus, which asks GPSAppService to convert the car's raw coordinates.
 * When the reply arrives, the callback decodes it, picks a heading marker, makes this the map's
 * only overlay and animates to the point. chgStatus later moves that same item through
 * BaiduAPIConverter, so it assumes the callback has already added item 0. Tapping that item opens
 * the activity's car info dialog.
 */
package com.valrerex.jm.baidu.gpsmonitor.overlay;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrerex.jm.baidu.gpsmonitor.BMonitorActivity;
import com.valrerex.jm.baidu.gpsmonitor.R;
import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.models.PointModel;
import com.valrerex.jm.baidu.gpsmonitor.services.GPSAppService;
import com.valrerex.jm.baidu.gpsmonitor.utils.BaiduAPIConverter;
import com.valrerex.jm.baidu.gpsmonitor.utils.Base64;

import java.io.IOException;

public class BGPSCarOverlay extends ItemizedOverlay<OverlayItem> {
	private GeoPoint       geoPoint       = null;
	private Drawable       mark           = null;
	private MapView        mapView        = null;
	private CarModel       carModel       = null;
	private PointModel     pointModel     = null;
	private Resources      resouses       = null;
	private BMonitorActivity monitorActivity = null;
	private Point          point          = null;	
	public TextOverlay     textOverlay    = null;  
	private TextItem       textItem       = null;
	private Point out = null;

	public BGPSCarOverlay(CarModel carM, BMonitorActivity ma, MapView view, Resources r) {
		// The base class gets the n_0 drawable as its default, and mark starts as the same
		// drawable until a heading picks another.
		super(r.getDrawable(R.drawable.n_0), view);
		this.carModel = carM;
		this.resouses = r;
		this.mapView  = view;
		this.monitorActivity = ma;
		this.mark = r.getDrawable(R.drawable.n_0);
		 
		initStatus(carM);
	}
	
	 
    public boolean onTap(GeoPoint p, MapView mapView) {
         
        return super.onTap(p,  mapView);
	}
 
    /**
     * Only the first item opens the dialog, and the tap is reported as handled for every index.
     */
    protected boolean onTap(int i) {
    	if (i ==0){
    	if (monitorActivity != null){
    	 monitorActivity.showCarInfoDialog();
    	}}
		 	return true;
   }
  
	public void initStatus(final CarModel carModel) {
		final BGPSCarOverlay overlay = this;
		// The reply comes back through the listener, and until it does the overlay holds no item
		// and geoPoint stays null.
		GPSAppService.getInstance().getBaiduRPoint(carModel.rx, carModel.ry, new JQuery.TaskListener() {
			public void callBack(Object obj) {		
				String info = (String) ((Bundle) obj).get("key");
				String type = (String) ((Bundle) obj).get("type");
				// A reply of another type, an empty reply or "-1" is ignored.
				if (type.equals("getBaiduRPoint")) {
					if (!info.equals("") && !info.equals("-1")) {
						String flag  = "";
						String baidu_x = "";
						String baidu_y = "";
						// Drops the reply's first and last characters, then needs exactly three
						// comma-separated key:value parts. The value after the colon in the first
						// part is the flag.
						String result = info.substring(1, info.length() - 1);
						String[] arr = result.split("\\,");
						if (arr.length == 3){
							flag    = arr[0].split("\\:")[1];
							if (flag.equals("0")){
								// Only flag "0" decodes coordinates. Otherwise baidu_x and baidu_y
								// stay empty, and the car is not drawn.
								String x = arr[1].split("\\:")[1];
								String y = arr[2].split("\\:")[1];
								// Each value loses its first and last characters before Base64
								// decoding, and the decoded text must parse as a decimal number.
								x = x.substring(1, x.length() - 1);
								y = y.substring(1, y.length() - 1);
								baidu_x = new String(Base64.decode(x));
								baidu_y = new String(Base64.decode(y));
								System.out.println(baidu_x);
								System.out.println(baidu_y);
							}
						}
						if (baidu_x.equals("")) {
							return;
						}
						// GeoPoint takes latitude then longitude in millionths of a degree,
						// truncated, so 116.404 becomes 116404000.
						geoPoint = new GeoPoint((int) (Double.parseDouble(baidu_y) * 1E6), (int) (Double.parseDouble(baidu_x) * 1E6));
						// Codes "0" to "7" select one of eight markers. Any other code keeps the
						// previous mark, which is n_0 on the first run.
						if (carModel.Direction.equals("0")){
							mark = resouses.getDrawable(R.drawable.n_0);
						} else if (carModel.Direction.equals("1")){
							mark = resouses.getDrawable(R.drawable.n_1);
						} else if (carModel.Direction.equals("2")){
							mark = resouses.getDrawable(R.drawable.n_2);
						} else if (carModel.Direction.equals("3")){
							mark = resouses.getDrawable(R.drawable.n_3);
						} else if (carModel.Direction.equals("4")){
							mark = resouses.getDrawable(R.drawable.n_4);
						} else if (carModel.Direction.equals("5")){
							mark = resouses.getDrawable(R.drawable.n_5);
						} else if (carModel.Direction.equals("6")){
							mark = resouses.getDrawable(R.drawable.n_6);
						} else if (carModel.Direction.equals("7")){
							mark = resouses.getDrawable(R.drawable.n_7);
						}
						
		                int w = mark.getIntrinsicWidth();
                       
						OverlayItem ov = new OverlayItem(geoPoint, carModel.CarNO, "");
						ov.setMarker(mark);
						ov.setAnchor(w/2);//绘制对象中心向右侧偏移指定值
						// Resetting the item list keeps one item, and clearing the map's overlays
						// leaves this one as the only overlay drawn.
						overlay.removeAll();
						overlay.addItem(ov);
						mapView.getOverlays().clear();
						mapView.getOverlays().add(overlay);
						mapView.invalidate();
						MapController mapController = mapView.getController();
						mapController.animateTo(geoPoint);						
						mapView.refresh();
					}
				}
			}
		});
	}
	
	/**
	 * The heading marker is chosen first, so it changes even when the position lookup fails.
	 */
	public void chgStatus(PointModel pointmodel) {
		if (pointmodel.Direction.equals("0")){
			mark = resouses.getDrawable(R.drawable.n_0);
		} else if (pointmodel.Direction.equals("1")){
			mark = resouses.getDrawable(R.drawable.n_1);
		} else if (pointmodel.Direction.equals("2")){
			mark = resouses.getDrawable(R.drawable.n_2);
		} else if (pointmodel.Direction.equals("3")){
			mark = resouses.getDrawable(R.drawable.n_3);
		} else if (pointmodel.Direction.equals("4")){
			mark = resouses.getDrawable(R.drawable.n_4);
		} else if (pointmodel.Direction.equals("5")){
			mark = resouses.getDrawable(R.drawable.n_5);
		} else if (pointmodel.Direction.equals("6")){
			mark = resouses.getDrawable(R.drawable.n_6);
		} else if (pointmodel.Direction.equals("7")){
			mark = resouses.getDrawable(R.drawable.n_7);
		}
		
		try {
			// On IOException the message is printed and geoPoint keeps its previous value, so the
			// item stays where it was but takes the new marker.
			geoPoint = BaiduAPIConverter.getPost(pointmodel.rx, pointmodel.ry);
			if (geoPoint != null){
				mapView.invalidate();
		  		MapController mapController = mapView.getController();
		  		mapController.animateTo(geoPoint);		   		      	   
		  		mapView.invalidate();
 			} 
		} catch (IOException e) {
			System.out.println("您的网络出错啦！");
		}
		int w = mark.getIntrinsicWidth();
		
		getItem(0).setGeoPoint(geoPoint);
		getItem(0).setMarker(mark);
		getItem(0).setAnchor(w/2);//绘制对象中心向右侧偏移指定值
		updateItem(getItem(0));
	
			
		mapView.refresh();
		
	}
	
	public CarModel getCarModel(){
	  return carModel;	
	}
	
	public GeoPoint getGeoPoint(){
	  return geoPoint;	
	}
}

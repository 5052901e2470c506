/*
 * Logs the user in, lists every car of every team, and opens the monitor for the tapped car. login
 * shows the progress dialog and, on a "1" answer, asks for all cars. showCars parses the XML
 * answer into the cars list and the list adapter, then closes the dialog. openCar stores the car
 * and fetches its owner details before starting BMonitorActivity. Rows and cars share one order,
 * so a row's position indexes straight into cars; every callback runs on the main thread through
 * JQuery.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;
import com.valrerex.jm.baidu.gpsmonitor.models.CarInfoModel;
import com.valrerex.jm.baidu.gpsmonitor.models.CarModel;
import com.valrerex.jm.baidu.gpsmonitor.models.TeamModel;
import com.valrerex.jm.baidu.gpsmonitor.services.GPSAppService;
import com.valrerex.jm.baidu.gpsmonitor.task.TaskGPSMonitor;
import com.valrerex.jm.baidu.gpsmonitor.utils.ActivityUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 登录，列出车辆，选中车辆后打开监控界面
 */
public class LoginActivity extends Activity {

	private EditText userText;
	private EditText pwdText;
	private ListView carList;
	/**
	 * Filled only by showCars; entry i is the car shown in row i of carList, which the item
	 * listener relies on.
	 */
	private final List<CarModel> cars = new ArrayList<CarModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.addActivity(this);
		setContentView(R.layout.activity_login);
		userText = findViewById(R.id.login_user);
		pwdText = findViewById(R.id.login_pwd);
		carList = findViewById(R.id.login_cars);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCar(cars.get(position));
			}
		});
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.removeActivity(this);
		super.onDestroy();
	}

	private void login() {
		// The same dialog object that showCars and openCar later close, because getInstance
		// returns the cached instance while the activity is unchanged.
		final TaskGPSMonitor task = TaskGPSMonitor.getInstance(0, this);
		task.start(ActivityUtils.getResString(R.string.loading));
		GPSAppService.getInstance().login(userText.getText().toString(), pwdText.getText().toString(), "2",
				new JQuery.TaskListener() {
					public void callBack(Object obj) {
						String data = (String) ((Bundle) obj).get("key");
						// "1" means logged in. "-1" is JQuery's failure value and gives the
						// network error; any other answer is a refused login.
						if (data.equals("1")) {
							GPSAppService.getInstance().getAllCars(new JQuery.TaskListener() {
								public void callBack(Object obj) {
									showCars((String) ((Bundle) obj).get("key"));
								}
							});
						} else {
							task.failed(ActivityUtils.getResString(data.equals("-1") ? R.string.net_error : R.string.login_failed));
						}
					}
				});
	}

	private void showCars(String result) {
		TaskGPSMonitor task = TaskGPSMonitor.getInstance(0, this);
		// Cleared first so that a second login does not append the same cars again.
		cars.clear();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(result.getBytes("UTF-8")));
			NodeList teamNodes = doc.getDocumentElement().getElementsByTagName("T");
			NodeList carNodes = doc.getDocumentElement().getElementsByTagName("C");
			// Running count of cars already taken, passed to each TeamModel as where it starts
			// reading carNodes. Teams therefore consume the C nodes in order: teams of 2 and 3
			// cars read nodes 0–1, then 2–4.
			int index = 0;
			for (int i = 0; i < teamNodes.getLength(); i++) {
				TeamModel team = new TeamModel(index, teamNodes.item(i).getTextContent().split(";"), carNodes);
				index += team.carList.size();
				cars.addAll(team.carList);
			}
		} catch (Exception e) {
			task.failed(ActivityUtils.getResString(R.string.net_error));
			return;
		}
		List<String> carNos = new ArrayList<String>();
		for (CarModel car : cars) {
			carNos.add(car.CarNO);
		}
		carList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, carNos));
		task.success();
	}

	private void openCar(final CarModel car) {
		// Stored before the request, so the monitor screen finds it once the owner details arrive.
		GPSMonitorApp.carModel = car;
		GPSAppService.getInstance().getCarInfo(car.CarID, new JQuery.TaskListener() {
			public void callBack(Object obj) {
				String data = (String) ((Bundle) obj).get("key");
				// Only "-1" is treated as failure; any other answer is split on ';' into the six
				// owner fields.
				if (data.equals("-1")) {
					TaskGPSMonitor.getInstance(0, LoginActivity.this).failed(ActivityUtils.getResString(R.string.net_error));
					return;
				}
				GPSMonitorApp.carInfoModel = new CarInfoModel(data.split(";"));
				startActivity(new Intent(LoginActivity.this, BMonitorActivity.class));
			}
		});
	}
}

/*
 * Stand-in for the servers the app talks to and that can't be had here: the GPS tracking server
 * (/webgps/GisServlet, /popedom.xml), its address lookup (/GeoServer/WmsServlet) and the
 * coordinate conversion service (/ag/coord/convert). It works from the data folder it is given
 * (data.txt, popedom.xml), read afresh for each request, and appends the messages it is sent to
 * messages.txt in that folder. It listens on 127.0.0.1; the app's host names reach it through
 * stubs/hosts. Alone: java stubs/servers/standin/StandInServers.java stubs/servers/data
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServers {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Path dir;

	private StandInServers(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/servers/data");
		start(dir, 8080, 80);
		System.out.println("stand-in servers on 127.0.0.1:8080 and 127.0.0.1:80 serving " + dir);
	}

	/** Starts a server on each port (0: any free one); a port already served is left as it is. */
	public static List<HttpServer> start(Path dir, int... ports) throws IOException {
		StandInServers standIn = new StandInServers(dir);
		List<HttpServer> servers = new ArrayList<>();
		for (int port : ports) {
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			} catch (BindException e) {
				continue;
			}
			server.createContext("/", standIn::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			servers.add(server);
		}
		return servers;
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			String query = ex.getRequestURI().getRawQuery();
			if (ex.getRequestMethod().equals("POST")) {
				query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			}
			Map<String, String> p = params(query);
			String path = ex.getRequestURI().getPath();
			if (path.equals("/webgps/GisServlet")) {
				answer = gis(ex, p);
			} else if (path.equals("/popedom.xml")) {
				answer = Files.readString(dir.resolve("popedom.xml"));
			} else if (path.equals("/GeoServer/WmsServlet")) {
				answer = address(Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")));
			} else if (path.equals("/ag/coord/convert")) {
				answer = convert(p);
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		} catch (RuntimeException e) {
			answer = "-1";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), GB2312));
				}
			}
		}
		return p;
	}

	/** The data file's records of one kind, each split on ';' without its kind. */
	private List<String[]> records(String kind) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith(kind + ";")) {
				list.add(line.substring(kind.length() + 1).split(";", -1));
			}
		}
		return list;
	}

	private String gis(HttpExchange ex, Map<String, String> p) throws IOException {
		String act = p.get("act");
		if ("1".equals(act)) {
			for (String[] user : records("user")) {
				if (user[0].equals(p.get("name")) && user[1].equals(p.get("pw"))) {
					String id = UUID.randomUUID().toString();
					sessions.put(id, user[0]);
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
					return "1";
				}
			}
			return "0";
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String user = cookie == null ? null : sessions.get(cookie.replaceFirst("^.*JSESSIONID=", "").replaceFirst(";.*$", ""));
		if (user == null) {
			return "-1";
		}
		// the user's cars: carID;carNO;teamID;carColor;carType;simNO;overServiceTime
		Map<String, String[]> teams = new LinkedHashMap<>();
		for (String[] team : records("team")) {
			if (team[2].equals(user)) {
				teams.put(team[0], team);
			}
		}
		Map<String, String[]> cars = new LinkedHashMap<>();
		for (String[] car : records("car")) {
			if (teams.containsKey(car[2])) {
				cars.put(car[0], car);
			}
		}
		String carID = p.containsKey("carID") ? p.get("carID") : p.get("cid");
		if (carID != null && !cars.containsKey(carID)) {
			return "-1";
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><R>");
		switch (act) {
		case "4":
			for (String[] team : teams.values()) {
				List<String> teamCars = new ArrayList<>();
				int online = 0;
				for (String[] car : cars.values()) {
					if (car[2].equals(team[0])) {
						String[] last = latest(car[0]);
						online += last[12].equals("1") ? 1 : 0;
						teamCars.add(car[1] + ";" + String.join(";", last));
					}
				}
				xml.append("<T>").append(esc(team[0] + ";" + team[1] + ";" + online + ";" + teamCars.size())).append("</T>");
				for (String c : teamCars) {
					xml.append("<C>").append(esc(c)).append("</C>");
				}
			}
			break;
		case "50":
			for (String id : cars.keySet()) {
				if (carID == null || carID.equals(id)) {
					xml.append("<D>").append(esc(String.join(";", latest(id)))).append("</D>");
				}
			}
			break;
		case "58":
			for (String[] point : points(carID)) {
				if (point[1].compareTo(p.get("sTime")) >= 0 && point[1].substring(0, 16).compareTo(p.get("eTime")) <= 0) {
					xml.append("<D>").append(esc(String.join(";", point))).append("</D>");
				}
			}
			break;
		case "75":
			String[] car = cars.get(carID);
			return car[0] + ";" + car[1] + ";" + car[3] + ";" + car[4] + ";" + car[5] + ";" + car[6];
		case "85":
			String text = unescape(p.get("cont"));
			Files.writeString(dir.resolve("messages.txt"), carID + ";" + text + "\n", StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return "1";
		default:
			return "-1";
		}
		return xml.append("</R>").toString();
	}

	/** A car's points, oldest first: CarID;GpsTime;Pointed;rx;ry;Speed;Direction;Status;Alarm;AlarmHandle;wx;wy;online */
	private List<String[]> points(String carID) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String[] point : records("point")) {
			if (point[0].equals(carID)) {
				list.add(point);
			}
		}
		list.sort((a, b) -> a[1].compareTo(b[1]));
		return list;
	}

	private String[] latest(String carID) throws IOException {
		List<String[]> list = points(carID);
		return list.get(list.size() - 1);
	}

	private String address(double lng, double lat) throws IOException {
		String name = null;
		double best = Double.MAX_VALUE;
		for (String[] place : records("place")) {
			double dx = Double.parseDouble(place[1]) - lng;
			double dy = Double.parseDouble(place[2]) - lat;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				name = place[0];
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><R><formatted_address>" + esc(name) + "</formatted_address></R>";
	}

	private static String convert(Map<String, String> p) {
		String[] xs = p.getOrDefault("x", "").split(",");
		String[] ys = p.getOrDefault("y", "").split(",");
		List<String> answers = new ArrayList<>();
		for (int i = 0; i < xs.length; i++) {
			answers.add(convertOne(xs[i], i < ys.length ? ys[i] : ""));
		}
		return "1".equals(p.get("mode")) ? "[" + String.join(",", answers) + "]" : answers.get(0);
	}

	/** WGS-84 to GCJ-02 to BD-09, by the published formulas. */
	private static String convertOne(String x, String y) {
		double lng;
		double lat;
		try {
			lng = Double.parseDouble(x);
			lat = Double.parseDouble(y);
		} catch (NumberFormatException e) {
			return "{\"error\":1}";
		}
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		double gx = lng + dLng;
		double gy = lat + dLat;
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(gx * gx + gy * gy) + 0.00002 * Math.sin(gy * xPi);
		double theta = Math.atan2(gy, gx) + 0.000003 * Math.cos(gx * xPi);
		String bx = Double.toString(z * Math.cos(theta) + 0.0065);
		String by = Double.toString(z * Math.sin(theta) + 0.006);
		Base64.Encoder b64 = Base64.getEncoder();
		return "{\"error\":0,\"x\":\"" + b64.encodeToString(bx.getBytes(StandardCharsets.US_ASCII)) + "\",\"y\":\""
				+ b64.encodeToString(by.getBytes(StandardCharsets.US_ASCII)) + "\"}";
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/** Undoes the app's native2ascii escapes. */
	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

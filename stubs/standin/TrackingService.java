/*
 * Stand-in for the tracking service (a server that cannot be had here): a SOAP 1.1 web service on
 * 127.0.0.1 that answers the app's methods at /iGPS/AppService.asmx and /iGPSEN/AppService.asmx.
 * Its accounts, holds, vehicles and tracks come from a data file (stubs/tracking-data.json); what
 * the app changes (SF, cancelled alarms) lives in memory. Replies are JSON texts in the result
 * element, keyed as the app's Constants read them.
 *
 * Run alone: java standin.TrackingService PORT [DATAFILE]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingService implements HttpHandler {
	public static final String DATA_FILE = "stubs/tracking-data.json";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)(\\s[^>]*?)?(?:/>|>([^<]*)</(?:\\w+:)?\\1>)");

	private final JSONObject data;
	private final long startedAt = System.currentTimeMillis();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private HttpServer server;

	public TrackingService(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
	}

	/** Serves on 127.0.0.1 at the port (0 picks a free one). */
	public TrackingService start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/iGPS/AppService.asmx", this);
		server.createContext("/iGPSEN/AppService.asmx", this);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		TrackingService service = new TrackingService(new File(args.length > 1 ? args[1] : DATA_FILE))
				.start(Integer.parseInt(args[0]));
		System.out.println("tracking service on 127.0.0.1:" + service.port());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		String method = action == null ? "" : action.replace("\"", "").replaceAll(".*/", "");
		Map<String, String> params = params(read(exchange.getRequestBody()));
		String body;
		int code = 200;
		try {
			body = "<" + method + "Response xmlns=\"http://www.tracking.example/\"><" + method + "Result>"
					+ escape(answer(method, params).toString()) + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(e.toString()) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** The parameters of the request body: each leaf element's text, a nil or empty one as "". */
	private static Map<String, String> params(String xml) {
		Map<String, String> params = new HashMap<String, String>();
		Matcher m = PARAM.matcher(xml);
		while (m.find()) {
			params.put(m.group(1), m.group(3) == null ? "" : unescape(m.group(3)));
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	private static int number(Map<String, String> params, String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("Msg", msg);
	}

	synchronized JSONObject answer(String method, Map<String, String> p) throws JSONException {
		if (method.equals("Login")) {
			return login(p);
		}
		if (method.equals("GetSFStatus")) {
			JSONObject vehicle = vehicle(number(p, "ObjectID", -1));
			return vehicle == null ? fail("no such vehicle") : new JSONObject().put("status", 1).put("SF", vehicle.optInt("SF"));
		}
		JSONObject account = sessions.get(p.get("LoginKey"));
		if (account == null) {
			return fail("LoginKey invalid");
		}
		List<JSONObject> scope = scope(account);
		if (method.equals("GetHoldList")) {
			List<JSONObject> holds = new ArrayList<JSONObject>();
			JSONArray ids = account.optJSONArray("Holds");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject hold = find(data.getJSONArray("holds"), "HoldID", ids.getInt(i));
				if (hold != null && hold.getString("Name").contains(p.containsKey("key") ? p.get("key") : "")) {
					holds.add(hold);
				}
			}
			return page(holds, p);
		}
		if (method.equals("GetObjList") || method.equals("GetAlarmList")) {
			int holdID = number(p, "HoldID", 0);
			int status = number(p, "status", 0);
			String key = p.containsKey("key") ? p.get("key") : "";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : scope) {
				if ((holdID == 0 || v.getInt("HoldID") == holdID) && (status == 0 || v.optString("Status").equals(String.valueOf(status)))
						&& v.getString("ObjectName").contains(key) && (method.equals("GetObjList") || v.optString("Alarm").equals("1"))) {
					list.add(v);
				}
			}
			sort(list, number(p, "order_key", 0), number(p, "order_type", 0));
			return page(list, p);
		}
		if (method.equals("GetLatestLocation") || method.equals("GetLatestLocationM")) {
			String ids = method.equals("GetLatestLocation") ? p.get("ObjectID") : p.get("ObjectIDLists");
			JSONArray rows = new JSONArray();
			for (String id : (ids == null ? "" : ids).split(",")) {
				JSONObject v = inScope(scope, id.trim());
				if (v != null && (method.equals("GetLatestLocation") || v.optString("Lat").length() > 0)) {
					rows.put(row(v).put("Reversal", v.optString("Direct")));
				}
			}
			return new JSONObject().put("status", 1).put("TotalCount", rows.length()).put("List", rows);
		}
		JSONObject vehicle = inScope(scope, p.get("ObjectID"));
		if (vehicle == null) {
			return fail("no such vehicle");
		}
		if (method.equals("GetTrackData")) {
			return track(vehicle, p);
		}
		if (method.equals("GetObjectInfo")) {
			JSONObject info = new JSONObject(vehicle.getJSONObject("info").toString()).put("ObjectID", vehicle.getInt("ObjectID"))
					.put("SIM", vehicle.optString("SIM"));
			return new JSONObject().put("status", 1).put("List", new JSONArray().put(info));
		}
		if (method.equals("SetSFStatus")) {
			vehicle.put("SF", number(p, "SF", 0));
			return new JSONObject().put("status", 1);
		}
		if (method.equals("CancelAlarm")) {
			if (!vehicle.optString("Alarm").equals("1")) {
				return fail("no alarm to cancel");
			}
			vehicle.put("Alarm", "0").put("AlarmType", "");
			return new JSONObject().put("status", 1);
		}
		throw new IllegalArgumentException("unknown method " + method);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			if (a.getString("UserName").equals(p.get("UserName")) && a.getString("UserPswd").equals(p.get("UserPswd"))) {
				if (a.getInt("LoginType") != number(p, "LoginType", -1)) {
					return fail(a.getInt("LoginType") == 1 ? "请使用车牌号登录" : "请使用账号登录");
				}
				String key = UUID.randomUUID().toString();
				sessions.put(key, a);
				JSONObject reply = new JSONObject().put("status", 1).put("LoginKey", key).put("Msg", a.getString("Msg")).put("HoldID", 0);
				if (a.has("ObjectID")) {
					reply.put("ObjectID", a.getInt("ObjectID"));
				}
				return reply;
			}
		}
		return fail("用户名或密码错误");
	}

	/** The vehicles a login may see: those of its holds, or its own vehicle. */
	private List<JSONObject> scope(JSONObject account) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray vehicles = data.getJSONArray("vehicles");
		JSONArray holds = account.optJSONArray("Holds");
		for (int i = 0; i < vehicles.length(); i++) {
			JSONObject v = vehicles.getJSONObject(i);
			boolean mine = v.getInt("ObjectID") == account.optInt("ObjectID", -1);
			for (int j = 0; holds != null && j < holds.length(); j++) {
				mine |= holds.getInt(j) == v.getInt("HoldID");
			}
			if (mine) {
				list.add(v);
			}
		}
		return list;
	}

	private JSONObject vehicle(int id) throws JSONException {
		return find(data.getJSONArray("vehicles"), "ObjectID", id);
	}

	private static JSONObject inScope(List<JSONObject> scope, String id) {
		for (JSONObject v : scope) {
			if (String.valueOf(v.optInt("ObjectID")).equals(id)) {
				return v;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String key, int id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getInt(key) == id) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** A vehicle as a list row: every field but its info record and SF. */
	private static JSONObject row(JSONObject v) throws JSONException {
		JSONObject row = new JSONObject(v.toString());
		row.remove("info");
		row.remove("SF");
		return row;
	}

	private static void sort(List<JSONObject> list, final int orderKey, int orderType) {
		Comparator<JSONObject> by = new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (orderKey == 2) {
					return Double.compare(speed(a), speed(b));
				}
				String key = orderKey == 1 ? "RcvTime" : "ObjectName";
				return a.optString(key).compareTo(b.optString(key));
			}
		};
		Collections.sort(list, orderType == 1 ? Collections.reverseOrder(by) : by);
	}

	private static double speed(JSONObject v) {
		try {
			return Double.parseDouble(v.optString("Speed"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject page(List<JSONObject> list, Map<String, String> p) throws JSONException {
		int size = Math.max(1, number(p, "page_size", 20));
		int first = (Math.max(1, number(p, "page", 1)) - 1) * size;
		JSONArray rows = new JSONArray();
		for (int i = first; i < Math.min(list.size(), first + size); i++) {
			rows.put(list.get(i).has("ObjectID") ? row(list.get(i)) : list.get(i));
		}
		return new JSONObject().put("status", 1).put("TotalCount", list.size()).put("RowCount", rows.length()).put("List", rows);
	}

	/** The vehicle's track points between StartTime and EndTime, at least Speed fast. */
	private JSONObject track(JSONObject vehicle, Map<String, String> p) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date start, end;
		try {
			start = format.parse(p.get("StartTime"));
			end = format.parse(p.get("EndTime"));
		} catch (ParseException | NullPointerException e) {
			return fail("StartTime and EndTime are yyyy-MM-dd HH:mm:ss");
		}
		JSONArray points = data.getJSONObject("tracks").optJSONArray(String.valueOf(vehicle.getInt("ObjectID")));
		JSONArray rows = new JSONArray();
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject point = points.getJSONObject(i);
			Date at = new Date(startedAt - point.getLong("MinutesAgo") * 60000L);
			if (!at.before(start) && !at.after(end) && speed(point) >= number(p, "Speed", 0)) {
				JSONObject row = row(vehicle);
				for (String key : new String[] { "Lat", "Lon", "Speed", "Direct" }) {
					row.put(key, point.getString(key));
				}
				row.put("GPSTime", format.format(at)).put("RcvTime", format.format(at)).put("Reversal", point.getString("Direct"));
				rows.put(row);
			}
		}
		return new JSONObject().put("status", 1).put("TotalCount", rows.length()).put("List", rows);
	}
}

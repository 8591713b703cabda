/*
 * Stand-in for the geocoding web service (outside, cannot be had here): answers
 * /maps/api/geocode/json?latlng=LAT,LNG with one result whose address is made from the point.
 * The app reaches it at its own URL through stubs/hosts, so it listens on 127.0.0.1:80.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeocodeServer implements HttpHandler {
	private static final Pattern LATLNG = Pattern.compile("latlng=(-?[0-9.]+),(-?[0-9.]+)");

	/** Adds the geocoding service's page to the server. */
	public static void serve(HttpServer server) {
		server.createContext("/maps/api/geocode/json", new GeocodeServer());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Matcher m = LATLNG.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
		String json;
		if (m.find()) {
			double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
			json = String.format(Locale.US, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"%.5f %s, %.5f %s\"}]}",
					Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lng), lng >= 0 ? "E" : "W");
		} else {
			json = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

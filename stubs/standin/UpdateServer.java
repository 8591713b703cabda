/*
 * Stand-in for the app's update server (outside, cannot be had here): serves
 * /APKUpdate/version.xml announcing the given version, and /APKUpdate/<apkName> with the given
 * file. The app reaches it at its own URL through stubs/hosts, so it listens on 127.0.0.1:80.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer implements HttpHandler {
	private final int versionCode;
	private final File apk;

	private UpdateServer(int versionCode, File apk) {
		this.versionCode = versionCode;
		this.apk = apk;
	}

	/** Adds the update server's pages to the server. */
	public static void serve(HttpServer server, int versionCode, File apk) {
		server.createContext("/APKUpdate/", new UpdateServer(versionCode, apk));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.equals("/APKUpdate/version.xml")) {
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><update><versionCode>" + versionCode + "</versionCode><apkName>"
					+ apk.getName() + "</apkName><displayMessage>版本 " + versionCode
					+ " 可以下载</displayMessage><updateTime>2026-12-01</updateTime></update>").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/APKUpdate/" + apk.getName()) || path.equals("/APKUpdate/VDF.apk")) {
			body = Files.readAllBytes(apk.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

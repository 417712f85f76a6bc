// Stand-in for the u-blox AssistNow Offline server, which can't be reached from here. It answers
// GetOfflineData.ashx on this machine with the almanac file of the asked GNSS from a folder
// (<gnss>.ubx), as ServerCommunication asks for it; the system property ublox.server points the
// app at it.
package com.gardenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AlmanacServer {

	private final HttpServer server;

	/** Serves the files of the given folder on a free port of the loopback address. */
	public AlmanacServer(Path folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/GetOfflineData.ashx", exchange -> answer(exchange, folder));
		server.start();
	}

	/** The value for ublox.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, Path folder) throws IOException {
		// The query is "token=..;gnss=..;alm=..;period=..;resolution=..".
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		Path almanac = query.containsKey("gnss") ? folder.resolve(query.get("gnss") + ".ubx") : null;
		int status = !query.containsKey("token") ? 403 : almanac == null || !Files.isRegularFile(almanac) ? 404 : 200;
		byte[] body = status == 200 ? Files.readAllBytes(almanac) : new byte[0];
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

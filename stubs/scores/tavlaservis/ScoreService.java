/*
 * Stand-in for the game's score service (tavlaservis/saveuser.php), kept in memory. It registers
 * profile names, stores each user's general and daily points, lists them best first and tells a
 * user's rank. Start: java stubs/scores/tavlaservis/ScoreService.java [port] (default 8080, on
 * 127.0.0.1); the app reaches it through the JVM settings http.proxyHost and http.proxyPort.
 */
package tavlaservis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreService {

	static class User {
		int general;
		int daily;
		LocalDate day;
	}

	// Registered names; a user is listed once points have been sent.
	private final Map<String, User> users = new LinkedHashMap<String, User>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("score service on 127.0.0.1:" + port);
	}

	public static HttpServer start(int port) throws IOException {
		final ScoreService service = new ScoreService();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tavlaservis/saveuser.php", exchange -> service.handle(exchange));
		server.start();
		return server;
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String body = answer(query);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	synchronized String answer(Map<String, String> query) {
		String list = query.get("list");
		if (list != null) {
			boolean daily = list.equals("2");
			List<Map.Entry<String, User>> ranked = ranked(daily);
			String uname = query.get("uname");
			if (uname != null) {
				for (int i = 0; i < ranked.size(); i++) {
					if (ranked.get(i).getKey().equals(uname)) {
						return String.valueOf(i + 1);
					}
				}
				return "";
			}
			StringBuilder json = new StringBuilder("{\"deger\":[");
			for (int i = 0; i < ranked.size(); i++) {
				Map.Entry<String, User> entry = ranked.get(i);
				json.append(i == 0 ? "" : ",").append("{\"username\":\"").append(escape(entry.getKey()))
						.append("\",\"point\":").append(points(entry.getValue(), daily)).append('}');
			}
			return json.append("]}").toString();
		}
		String username = query.get("username");
		if (username == null || username.isEmpty()) {
			return "false";
		}
		if (query.containsKey("gscore")) {
			User user = users.computeIfAbsent(username, name -> new User());
			user.general = Integer.parseInt(query.get("gscore"));
			user.daily = Integer.parseInt(query.getOrDefault("dscore", "0"));
			user.day = LocalDate.now();
			return "true";
		}
		// A new profile name is free only when nobody holds it yet.
		if (users.containsKey(username)) {
			return "false";
		}
		users.put(username, new User());
		return "true";
	}

	// Users with points, best first; the daily list holds only points sent today.
	private List<Map.Entry<String, User>> ranked(boolean daily) {
		List<Map.Entry<String, User>> ranked = new ArrayList<Map.Entry<String, User>>();
		for (Map.Entry<String, User> entry : users.entrySet()) {
			User user = entry.getValue();
			if (user.day != null && (!daily || user.day.equals(LocalDate.now()))) {
				ranked.add(entry);
			}
		}
		ranked.sort((a, b) -> points(b.getValue(), daily) - points(a.getValue(), daily));
		return ranked;
	}

	private static int points(User user, boolean daily) {
		return daily ? user.daily : user.general;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}

/*
 * Stand-in for the game's score server (http://www.brightfin.example/backend/),
 * which is not rebuilt here. It keeps the submitted scores in memory, per game,
 * and answers the ranking with the ten best. Start it with
 *
 *     java stubs/ScoreServer.java 8080
 *
 * and point the game at it with the JVM's http.proxyHost / http.proxyPort.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	// game -> entries, best first
	private static final Map<String, List<Object[]>> scores = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/submitscore1.asp", ScoreServer::submit);
		server.createContext("/backend/globalhighscore1.asp", ScoreServer::ranking);
		server.start();
		System.out.println("Score server stand-in on port " + port);
	}

	// game, name, email and score: keeps the entry
	private static void submit(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		Object[] entry = { query.get("name"), Integer.valueOf(query.get("score")) };
		synchronized (scores) {
			List<Object[]> list = scores.computeIfAbsent(query.get("game"), g -> new ArrayList<>());
			int i = 0;
			while (i < list.size() && (Integer) list.get(i)[1] >= (Integer) entry[1]) {
				i++;
			}
			list.add(i, entry);
		}
		answer(exchange, "OK");
	}

	// game: the ten best as NAME SCORE~~, names in ASCII with \\uXXXX escapes
	private static void ranking(HttpExchange exchange) throws IOException {
		String game = query(exchange).get("game");
		StringBuilder body = new StringBuilder();
		synchronized (scores) {
			List<Object[]> list = scores.getOrDefault(game, new ArrayList<>());
			for (int i = 0; i < list.size() && i < 10; i++) {
				for (char c : ((String) list.get(i)[0]).toCharArray()) {
					body.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
				}
				body.append(' ').append(list.get(i)[1]).append("~~");
			}
		}
		answer(exchange, body.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

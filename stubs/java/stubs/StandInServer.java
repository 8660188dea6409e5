// Stand-in for the game's servers (the Graph server and the level server): serves the data files
// in stubs/data over HTTP on this machine with the JDK's own HTTP server.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes:
 * GET /me and /me/friends (Graph, an access_token is required): me.json and friends.json;
 * GET /db/users/friends/{id}?pars=[[id,...]] (levels): a JSON array of the person level packs
 * levelpacks/{id}.json of the ids listed in pars, leaving out ids that have none.
 * Start: java stubs.StandInServer [port] [data folder], by default 8081 and stubs/data.
 */
public class StandInServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		HttpServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("Stand-in servers on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Port 0 takes a free port; getAddress().getPort() tells which.
	 */
	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, data);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		if (path.equals("/me") || path.equals("/me/friends")) {
			// Only the presence of access_token= anywhere in the query counts; its value is never
			// checked, while the Graph API rejects invalid or expired tokens.
			if (!query.contains("access_token=")) {
				send(exchange, 400, "{\"error\":{\"message\":\"An access token is required\"}}");
			} else {
				// Paging parameters such as limit or after are ignored and the same whole file is
				// always returned, unlike the Graph API.
				send(exchange, 200, read(new File(data, path.substring(1).replace('/', '-') + ".json")));
			}
		} else if (path.startsWith("/db/users/friends/")) {
			StringBuilder packs = new StringBuilder("[");
			Matcher id = Pattern.compile("\\d+").matcher(query.replaceFirst("^.*pars=", ""));
			while (id.find()) {
				File pack = new File(data, "levelpacks/" + id.group() + ".json");
				if (pack.isFile()) {
					packs.append(packs.length() > 1 ? "," : "").append(read(pack));
				}
			}
			send(exchange, 200, packs.append("]").toString());
		} else {
			send(exchange, 404, "{\"error\":{\"message\":\"Unknown path " + path + "\"}}");
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

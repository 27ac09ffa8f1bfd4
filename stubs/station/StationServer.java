// Stands in for the station's web service (https://radio.example/webservices/v2/): serves its endpoints and images from data files over the JDK's HTTP server.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET {name} answers with data/{name}.json (its first line, a comment, left out, and {base} replaced
 * by this server's base URL), else with the file data/{name} (the images), else 404.
 */
public final class StationServer {
	private final Path dataDir;
	private HttpServer server;
	private String baseUrl;

	public StationServer(Path dataDir) {
		this.dataDir = dataDir.toAbsolutePath().normalize();
	}

	/** Listens on 127.0.0.1 at the port (0 = any free one) and returns the base URL, ending in a slash. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path json = dataDir.resolve(name + ".json").normalize();
		Path file = dataDir.resolve(name).normalize();
		byte[] body = null;
		String type = null;
		if (json.startsWith(dataDir) && Files.isRegularFile(json)) {
			String text = Files.readString(json);
			body = text.substring(text.indexOf('\n') + 1).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
			type = URLConnection.guessContentTypeFromName(file.toString());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}

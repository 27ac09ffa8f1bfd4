/*
 * Runs an HTTP server on the loopback interface at a free port. It answers every path with the set
 * status, or with the streams JSON when set, or by fetching the same path from the given station
 * url. Tests may change status and streams while it runs; streamRequests counts calls to the
 * streams path.
 */
package radio;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** A test's own station: answers with status (when not 200), the streams JSON set here, or what the real station serves. */
public final class LocalStation {
	public volatile int status = 200;
	public volatile String streams;
	public final AtomicInteger streamRequests = new AtomicInteger();
	public final String baseUrl;
	private final HttpServer server;

	public LocalStation(String station) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Drops the leading slash so the path appends directly to station, which therefore
			// must end with one.
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.equals("streams")) {
				streamRequests.incrementAndGet();
			}
			byte[] body = new byte[0];
			int code = status;
			if (code == 200) {
				if (path.equals("streams") && streams != null) {
					body = streams.getBytes(StandardCharsets.UTF_8);
				} else {
					try (InputStream in = new URL(station + path).openStream()) {
						body = in.readAllBytes();
					} catch (Exception e) {
						// Any failure fetching from the station becomes a 404 with an empty body.
						code = 404;
					}
				}
			}
			// A length of -1 tells HttpServer that no body follows, as happens for any status
			// other than 200.
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}

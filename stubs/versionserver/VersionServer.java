/*
 * Stand-in for the version server behind R.string.version_check_url (the maker's server, which
 * can't be had here). It answers every request with the version name it was started with, the
 * first line that MailReport reads.
 *
 *   java -cp target/classes versionserver.VersionServer <version> [port, default 8765]
 */
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
	public static final int DEFAULT_PORT = 8765;

	public static HttpServer start(final String version, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		start(args[0], port);
		System.out.println("Serving version " + args[0] + " at http://127.0.0.1:" + port + "/");
	}
}

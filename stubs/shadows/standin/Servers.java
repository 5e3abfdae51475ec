package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the servers that the shipped configuration names (modules.xml, comlib/config.cfg and
 * mms_settings.xml point them at 127.0.0.1:8080): one HTTP server on this machine, started by the start
 * and the tests; each server's part serves its own path. The sticker store (/store/) and the FAQ page
 * (/faq) are files under stubs/server; the feedback, issue report and survey servers (/feedback,
 * /feedback/issue, /survey) keep each report and print it; /config is {@link ConfigServer}; /mms is
 * {@link Mmsc}, which the start and the tests serve.
 */
public final class Servers {

	/** The files served, under the project's folder where the build runs. */
	static final File FILES = new File("stubs/server");

	private static HttpServer server;
	private static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private static final java.util.Map<String, Integer> published = new java.util.HashMap<String, Integer>();

	private Servers() {
	}

	/** Serves 127.0.0.1:8080, once; waits while an earlier run still holds the port. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			} catch (BindException busy) {
				if (i > 60) {
					throw new IllegalStateException(busy);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.createContext("/store/", Servers::file);
		server.createContext("/faq", exchange -> send(exchange, 200, "text/html; charset=UTF-8",
				Files.readAllBytes(new File(FILES, "faq.html").toPath())));
		server.createContext("/feedback", Servers::keep);
		server.createContext("/survey", Servers::keep);
		server.createContext("/config", new ConfigServer());
		server.start();
	}

	/** Serves {@code path} with {@code handler}, in place of what served it before. */
	public static synchronized void handle(String path, HttpHandler handler) {
		start();
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException none) {
			// nothing served it yet
		}
		server.createContext(path, handler);
	}

	/**
	 * The next report kept, "METHOD /path" and its body on the next line, bytes as ISO-8859-1 chars;
	 * null when none came while {@code idle} ran the app for a while.
	 */
	public static String next(Runnable idle) throws InterruptedException {
		String request = null;
		for (int i = 0; i < 100 && request == null; i++) {
			idle.run();
			request = received.poll(100, TimeUnit.MILLISECONDS);
		}
		return request;
	}

	/**
	 * The store's operator publishes a new version of a package: the catalogue and the package's
	 * description name it from now on.
	 */
	public static synchronized void publish(String packageId, int version) {
		published.put(packageId, version);
	}

	/** A file under stubs/server by the request's path (its query left out), or 404. */
	private static void file(HttpExchange exchange) throws IOException {
		File file = new File(FILES, exchange.getRequestURI().getPath());
		if (!file.isFile() || exchange.getRequestURI().getPath().contains("..")) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getName();
		byte[] body = Files.readAllBytes(file.toPath());
		if (name.endsWith(".xml")) {
			String xml = new String(body, StandardCharsets.UTF_8);
			synchronized (Servers.class) {
				for (java.util.Map.Entry<String, Integer> version : published.entrySet()) {
					// the version element that follows the package's id
					xml = xml.replaceAll("(?s)(<id>" + java.util.regex.Pattern.quote(version.getKey())
							+ "</id>(?:(?!</package>).)*?<version>)\\d+", "$1" + version.getValue());
				}
			}
			body = xml.getBytes(StandardCharsets.UTF_8);
		}
		send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "text/xml" : "application/octet-stream",
				body);
	}

	/** Keeps the report and prints it (bytes outside printable ASCII as dots); answers 200. */
	private static void keep(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		System.out.println("Server received " + request + ":\n"
				+ body.replaceAll("[^\\x20-\\x7e\\r\\n\\t]", "."));
		received.add(request + "\n" + body);
		send(exchange, 200, "text/plain", new byte[0]);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

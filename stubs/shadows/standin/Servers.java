package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

/**
 * Stands in for the servers that the shipped configuration names (modules.xml, comlib/config.cfg and
 * mms_settings.xml point them at 127.0.0.1:8080): one HTTP server on this machine, started by the start
 * and the tests; each server's part serves its own path.
 */
public final class Servers {

	private static HttpServer server;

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
}

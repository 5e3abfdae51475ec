package com.calmetra.wmc;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on this machine in place of a server URL of the configuration (modules.xml
 * points them at 127.0.0.1): it answers 200 and keeps each request it receives.
 */
public final class LocalServer {

    private final HttpServer server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    /** Serves {@code path} on 127.0.0.1:{@code port}, waiting while an earlier test's server still holds the port. */
    public LocalServer(int port, String path) throws Exception {
        HttpServer bound = null;
        for (int i = 0; bound == null; i++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException busy) {
                if (i > 60) throw busy;
                Thread.sleep(500);
            }
        }
        server = bound;
        server.createContext(path, exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "\n"
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /**
     * The next request, "METHOD /path" and its body on the next line, bytes as ISO-8859-1 chars;
     * null when none came while {@code idle} ran the app for a while.
     */
    public String next(Runnable idle) throws InterruptedException {
        String request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            idle.run();
            request = received.poll(100, TimeUnit.MILLISECONDS);
        }
        return request;
    }

    /** Stops, once the exchanges still running have ended (a second at most). */
    public void stop() {
        server.stop(1);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        return body.toByteArray();
    }
}

package s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the S3 store that shared files are put in, which can't be had here: a small HTTP
 * server on loopback that keeps each object PUT at /bucket/key and serves it back on GET and HEAD.
 */
public class S3Server {
    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

    public S3Server() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                S3Server.this.handle(exchange);
            }
        });
        server.start();
    }

    /** The server's URL, for the setting AppConfig.KEY_STORAGE_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The objects kept, by "/bucket/key". */
    public Map<String, byte[]> objects() {
        return objects;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = new byte[0];
        int status;
        // A path without both bucket and key, such as /bucket or /bucket/, gets 400, unlike S3,
        // which lists a bucket on GET.
        if (path.split("/").length < 3) {
            status = 400;
        } else if (method.equals("PUT")) {
            objects.put(path, exchange.getRequestBody().readAllBytes());
            status = 200;
        } else if (!objects.containsKey(path)) {
            status = 404;
        } else {
            // DELETE reaches here like GET and keeps the object, unlike S3, which removes it and
            // answers 204.
            status = 200;
            body = objects.get(path);
        }
        boolean head = method.equals("HEAD");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}

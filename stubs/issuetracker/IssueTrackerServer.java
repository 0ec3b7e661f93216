package issuetracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Replacement for the issue tracker that problem reports are filed in, which can't be had here: a
 * small HTTP server on loopback that takes new issues (POST /rest/api/2/issue, JSON "fields" with
 * project key, summary and description, Basic credentials) and keeps them.
 */
public class IssueTrackerServer {
    private final HttpServer server;
    private final List<JSONObject> issues = new CopyOnWriteArrayList<JSONObject>();

    public IssueTrackerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rest/api/2/issue", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                create(exchange);
            }
        });
        server.start();
    }

    /** The URL the app files new issues at. */
    public String issueUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/api/2/issue";
    }

    /** The "fields" of each issue filed, oldest first. */
    public List<JSONObject> issues() {
        return issues;
    }

    public void stop() {
        server.stop(0);
    }

    private void create(HttpExchange exchange) throws IOException {
        int status;
        String answer;
        // Only the Basic prefix is looked at and the credentials are never checked, unlike the
        // real tracker, which answers 401 to wrong ones.
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "{\"errorMessages\":[\"POST only\"]}";
        } else if (auth == null || !auth.startsWith("Basic ")) {
            status = 401;
            answer = "{\"errorMessages\":[\"no credentials\"]}";
        } else {
            try {
                JSONObject fields = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))
                        .getJSONObject("fields");
                String key = fields.getJSONObject("project").getString("key") + "-" + (issues.size() + 1);
                fields.getString("summary");
                issues.add(fields);
                status = 201;
                // The reply carries id and key but no self link, which the real API adds.
                answer = new JSONObject().put("id", String.valueOf(issues.size())).put("key", key).toString();
            } catch (Exception e) {
                status = 400;
                answer = "{\"errorMessages\":[\"bad issue\"]}";
            }
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

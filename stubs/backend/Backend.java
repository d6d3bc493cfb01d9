/*
 * Stand-in for the app's backend, which is not to be had here: one small local HTTP server.
 * GET /version answers the update check with stubs/version.json, POST /notifications answers
 * the notification poll with stubs/notifications.json, and any other request (the connectivity
 * probe, which reaches this server as the JVM's http proxy) gets 200.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Backend {

    public static HttpServer start(int port, String versionFile, String notificationsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/version") && method.equals("GET")) {
                send(exchange, Files.readAllBytes(Paths.get(versionFile)));
            } else if (path.equals("/notifications") && method.equals("POST")) {
                send(exchange, Files.readAllBytes(Paths.get(notificationsFile)));
            } else {
                send(exchange, "OK".getBytes());
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

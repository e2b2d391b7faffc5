// Stand-in for the maker's back end: takes Aiolos uploads and lists them back, and serves the house ad.
// Start from the project's root: java stubs/backend/BackEnd.java [port]   (the manifest's AIOLOS_SERVER names port 8765)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class BackEnd {
    private final List<String> uploads = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new BackEnd().start(port);
        System.out.println("back end on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // POST: one upload, a JSON object; GET: every upload so far, as a JSON array
        server.createContext("/aiolos/upload", exchange -> {
            String reply;
            synchronized (uploads) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String upload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    uploads.add(upload);
                    System.out.println("upload: " + upload);
                    reply = "ok";
                } else {
                    reply = "[" + String.join(",", uploads) + "]";
                }
            }
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        });
        // the house ad: its detail (detail.json, UTF-8), then the image and icon that the detail names (files beside this one)
        server.createContext("/interstitial/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/interstitial/".length());
            if (name.equals("detail")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, Files.readAllBytes(Path.of("stubs", "backend", "detail.json")));
            } else if (name.equals("image.png") || name.equals("icon.png")) {
                send(exchange, 200, Files.readAllBytes(Path.of("stubs", "backend", name)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

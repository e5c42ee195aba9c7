package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the app's ad server (Detail_Show_Activity.URL_BANNER), an ad service that can't be
 * had here. It answers the banner request with the JSON that the app reads, built from the banner
 * list below, and serves the banner images from stubs/. The app reaches it through the JVM's
 * proxy setting: http.proxyHost=127.0.0.1 and http.proxyPort=its port.
 */
public class AdServer {
    /** Per banner: shown (1) or hidden (0), its image file in stubs/ and the link it opens. */
    public final int[] states = {1, 1};
    final String[] images = {"banner1.png", "banner2.png"};
    final String[] links = {"http://appmaker.example/khavasmive/", "http://appmaker.example/apps/"};
    private HttpServer server;

    /** Starts on the given port of 127.0.0.1 (0 for any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        if (file.equals("khavas_ads.php") && exchange.getRequestMethod().equals("POST")) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            StringBuilder json = new StringBuilder();
            for (int i = 0; i < states.length; i++) {
                json.append(i == 0 ? "{" : ",").append(String.format("\"state%d\":%d,\"image%d\":\"%s\",\"url%d\":\"%s\"",
                        i + 1, states[i], i + 1, host + images[i], i + 1, links[i]));
            }
            body = json.append("}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (Arrays.asList(images).contains(file)) {
            body = Files.readAllBytes(Paths.get("stubs", file));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

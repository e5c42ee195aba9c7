package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's ad server (Detail_Show_Activity.URL_BANNER), an ad service that can't be
 * had here. It answers the banner request with the JSON that the app reads, built from the banner
 * list below, and serves the banner images from stubs/, over HTTPS only, with a certificate for
 * appmaker.example that it makes in KEYSTORE. The app reaches it through the JVM's proxy setting:
 * https.proxyHost=127.0.0.1 and https.proxyPort=its port, where it opens the tunnel that the app
 * asks for; the app trusts it through javax.net.ssl.trustStore=KEYSTORE.
 */
public class AdServer {
    public static final String KEYSTORE = "target/adserver.p12";
    public static final String PASSWORD = "adserver";
    /** Per banner: shown (1) or hidden (0), its image file in stubs/ and the link it opens. */
    public final int[] states = {1, 1};
    final String[] images = {"banner1.png", "banner2.png"};
    final String[] links = {"http://appmaker.example/khavasmive/", "http://appmaker.example/apps/"};
    private HttpsServer server;
    private ServerSocket tunnels;

    /**
     * Starts on a free port of 127.0.0.1 and returns the port. Its TLS comes
     * from the first security provider, so under Robolectric start it within a test, as the app's does.
     */
    public int start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        tunnels = new ServerSocket(0, 50, server.getAddress().getAddress());
        new Thread(this::acceptTunnels, "adserver-tunnels").start();
        return tunnels.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tls() throws Exception {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "adserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=appmaker.example", "-ext", "san=dns:appmaker.example", "-storetype", "PKCS12",
                    "-keystore", KEYSTORE, "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** Answers each proxy CONNECT, whatever host it names, with a tunnel to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket app = client; Socket https = new Socket(server.getAddress().getAddress(), server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            int last = 0;
            for (int c; last != 0x0d0a0d0a && (c = in.read()) != -1; ) {
                last = (last << 8) | c;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pipe(https, app));
            back.start();
            pipe(app, https);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        if (file.equals("khavas_ads.php") && exchange.getRequestMethod().equals("POST")) {
            String host = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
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

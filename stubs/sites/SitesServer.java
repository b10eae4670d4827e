/*
 * Stand-in for the eight newspaper sites (no internet here): answers a GET on 127.0.0.1, port 80
 * (http) and 443 (https, certificate from sites.p12), with the file <root>/<Host>/<path>, a
 * folder's index.html, and 404 otherwise. The root is the system property "sites.root" (default
 * stubs/sites). The JVM that runs the app resolves the sites' names through the hosts file beside
 * this one and trusts sites.p12.
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SitesServer implements HttpHandler {
    static final String PASSWORD = "sitesstub";
    private static HttpServer http, https;
    private final Path root;

    SitesServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Starts both ports once per machine; a port that is already served is left as it is. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        Path root = Paths.get(System.getProperty("sites.root", "stubs/sites"));
        SitesServer handler = new SitesServer(root);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            server.createContext("/", handler);
            server.start();
            http = server;
        } catch (BindException alreadyUp) {
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(root.resolve("sites.p12").toFile())) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", handler);
            server.start();
            https = server;
        } catch (BindException alreadyUp) {
        }
    }

    /** Stops what start() began here, as if the sites went offline. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = https = null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Path file = root.resolve(host + "/" + exchange.getRequestURI().getPath()).normalize();
        if (Files.isDirectory(file)) file = file.resolve("index.html");
        byte[] body = "not found".getBytes("UTF-8");
        int status = 404;
        if (exchange.getRequestMethod().equals("GET") && file.startsWith(root.resolve(host)) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            status = 200;
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Serving " + Paths.get(System.getProperty("sites.root", "stubs/sites")).toAbsolutePath() + " on 127.0.0.1:80 and :443");
    }
}

/*
 * Stand-in, on loopback, for the servers the app talks to and that can't be had here: the ad
 * server (GET /app/getAds serves ads.json beside this file, its icons from icons/), the analytics
 * server (POST /install and /activity are recorded) and the store's app details page
 * (GET /store/apps/details?id=PACKAGE, with the version and date that the run sets).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private final HttpServer server;
    private final File folder;
    private final List<String> installs = new CopyOnWriteArrayList<>();
    private final List<String> activities = new CopyOnWriteArrayList<>();
    private volatile String adsResponse;
    private volatile String storeVersion;
    private volatile String storeDate;

    /**
     * Serves from folder (the one holding ads.json and icons/) on a free loopback port.
     */
    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Points the app's server settings (system properties) at this server.
     */
    public void useForApp() {
        System.setProperty("ad.server.url", baseUrl());
        System.setProperty("analytics.server.url", baseUrl());
        System.setProperty("store.details.url", baseUrl() + "store/apps/details?id=");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies posted to /install. */
    public List<String> installs() {
        return installs;
    }

    /** The bodies posted to /activity. */
    public List<String> activities() {
        return activities;
    }

    /** Replaces ads.json with this body; null serves ads.json again. */
    public void setAdsResponse(String json) {
        adsResponse = json;
    }

    /** The version and date that the store's details page shows; a null version serves no page. */
    public void setStoreRelease(String version, String date) {
        storeVersion = version;
        storeDate = date;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/install")) {
            installs.add(body);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/activity")) {
            activities.add(body);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/app/getAds")) {
            String json = adsResponse != null ? adsResponse
                    : new String(Files.readAllBytes(new File(folder, "ads.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", json.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icons/") && new File(folder, path).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, path).toPath()));
        } else if (path.equals("/store/apps/details") && storeVersion != null) {
            String page = "<html><body><div itemprop=\"datePublished\">" + storeDate + "</div>"
                    + "<div itemprop=\"softwareVersion\"> " + storeVersion + " </div></body></html>";
            send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

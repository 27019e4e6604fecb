// Stand-in for the 云购 app's servers: the shop backend (http(s)://<any host>/app.php?m=Home&c=...&a=...)
// and its pictures (/statics/uploads/...). The backend's SMS gateway only records what it would send.
// One loopback HTTP server on the JDK's com.sun.net.httpserver; clients reach it as an HTTP proxy
// (http.proxyHost/http.proxyPort), so requests carry absolute URLs and are routed by path whatever the host.
// https:// URLs go through https.proxyHost/https.proxyPort = tlsPort(): a CONNECT tunnel to an HTTPS server
// with the same routes, whose certificate (shop.p12, password changeit) names the backend's hosts;
// clients trust it through javax.net.ssl.trustStore.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static HttpsServer tls;
    private static ServerSocket tunnel;
    private static final List<String> plain = new ArrayList<>();
    private static Shop shop;

    private ShopServer() {}

    /** Usage: java backend.ShopServer [port]  (0 or none = a free port); prints the bound port, then tlsPort(). */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.out.println(tlsPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free one) and returns the bound port; a second call returns the running port. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        if (shop == null) shop = Shop.load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ShopServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; }));
        server.start();
        startTls();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (tls != null) tls.stop(0);
        try { if (tunnel != null) tunnel.close(); } catch (IOException ignored) { }
        server = null; tls = null; tunnel = null;
    }

    /** The port of the CONNECT tunnel that https:// requests take (https.proxyPort), or -1. */
    public static synchronized int tlsPort() { return tunnel == null ? -1 : tunnel.getLocalPort(); }

    private static void startTls() {
        InputStream res = ShopServer.class.getResourceAsStream("shop.p12");
        try (InputStream in = res != null ? res : Files.newInputStream(Paths.get("stubs/java/backend/shop.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(ctx));
            tls.createContext("/", ShopServer::exchange);
            tls.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-tls"); t.setDaemon(true); return t; }));
            tls.start();
            tunnel = new ServerSocket(0, 50, tls.getAddress().getAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("backend shop.p12: " + e, e);
        }
        int to = tls.getAddress().getPort();
        ServerSocket ss = tunnel;
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    daemon(() -> connect(c, to));
                } catch (IOException ignored) { }
            }
        });
    }

    /** Answers one "CONNECT host:443" and then pipes the client's bytes to the HTTPS server and back. */
    private static void connect(Socket c, int to) {
        try (Socket s = new Socket("127.0.0.1", to)) {
            InputStream in = c.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(s, c));
            pipe(c, s);
        } catch (IOException ignored) {
        } finally {
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
            to.shutdownOutput();
        } catch (IOException ignored) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "shop-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** The running port, or -1. */
    public static synchronized int port() { return server == null ? -1 : server.getAddress().getPort(); }

    /** Reloads the seed state (users, goods, carts, orders, records, uploads, charges, SMS codes and SMS). */
    public static synchronized void reset() {
        shop = Shop.load();
        plain.clear();
    }

    /** The app.php actions (a=...) that came over plain HTTP since the last reset, oldest first. */
    public static synchronized List<String> plainCalls() { return new ArrayList<>(plain); }

    /** Every SMS the backend sent (c=Public&a=send_code), oldest first: {phone, text}. */
    public static synchronized List<String[]> sent() {
        List<String[]> l = new ArrayList<>();
        for (String[] m : state().sms) l.add(m.clone());
        return l;
    }

    /** The 6-digit code of the last SMS sent to phone, or null. */
    public static synchronized String lastCode(String phone) {
        List<String[]> sms = state().sms;
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (!sms.get(i)[0].equals(phone)) continue;
            Matcher m = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(sms.get(i)[1]);
            return m.find() ? m.group() : null;
        }
        return null;
    }

    /** Every feedback the app sent (a=anquan_fankui), oldest first: {uid, text, time}. */
    public static synchronized List<String[]> feedback() { return new ArrayList<>(state().feedback); }

    // ---- test helpers for what the app cannot do offline (a Ping++ payment never completes here)

    /** Sets a user's balance in 元 (e.g. "100.00"), as an operator would. */
    public static synchronized void setMoney(String uid, String yuan) { state().users.get(uid).cents = Shop.cents(yuan); }

    /** Sets a user's 福分. */
    public static synchronized void setScore(String uid, long score) { state().users.get(uid).score = score; }

    /** The last charge that c=PingPay&a=index made, as JSON, or null. */
    public static synchronized String lastCharge() {
        Map<String, Object> last = null;
        for (Map<String, Object> c : state().charges.values()) last = c;
        return last == null ? null : GSON.toJson(last);
    }

    /** Acts as Ping++'s webhook for a recorded charge: a top-up (type=cz) credits the balance and adds a
     *  top-up record; an order charge pays the order. False if unknown, already paid or not payable. */
    public static synchronized boolean completeCharge(String chargeId) { return state().completeCharge(chargeId); }

    /** Seconds between a period selling out and its announcement (seed: drawDelay); applies to later draws. */
    public static synchronized void setDrawDelay(int seconds) { state().drawDelay = seconds; }

    /** How many of the last purchase records site-wide the draw formula sums (seed: 100); applies to later draws. */
    public static synchronized void setDrawRecords(int n) { state().drawRecords = n; }

    private static Shop state() {
        if (shop == null) shop = Shop.load();
        return shop;
    }

    // ---- HTTP

    private static void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
                form(new String(body, StandardCharsets.UTF_8), p);   // like PHP $_REQUEST: the body wins
            if (path == null) path = "/";
            if (path.equals("/app.php")) {
                Object out;
                synchronized (ShopServer.class) {
                    if (!(ex instanceof HttpsExchange)) plain.add(Shop.s(p, "a"));
                    out = state().call(Shop.s(p, "c").toLowerCase(Locale.ROOT), Shop.s(p, "a").toLowerCase(Locale.ROOT), p);
                }
                if (out == null) send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Shop.fail("没有这个接口")));
                else if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", (String) out);
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out));
            } else if (path.startsWith("/statics/uploads/")) {
                String rel = URLDecoder.decode(path.substring("/statics/uploads/".length()), "UTF-8");
                byte[] img;
                synchronized (ShopServer.class) { img = state().uploads.get(rel); }
                String ext = img == null ? "png" : Pages.imageType(img);
                send(ex, 200, Pages.mime(ext), img == null ? Pages.placeholder() : img);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

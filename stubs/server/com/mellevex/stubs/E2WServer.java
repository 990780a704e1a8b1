package com.mellevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the publisher's (east2west) server, a game's server that is not rebuilt. It runs on
 * this machine and answers what BaseWrapper and Utils send, from a small data file
 * (e2wserver.properties): the remote parameters of a sku, redeem codes, order supplement, and the
 * files beside the data file (the announcement image).
 * Start: java stubs/server/com/mellevex/stubs/E2WServer.java [data file]
 */
public class E2WServer {
    public static final int PORT = 18731;
    private final Properties data = new Properties();
    private final File folder;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/server/e2wserver.properties");
        System.out.println("E2W server stand-in on http://127.0.0.1:" + PORT);
    }

    public static E2WServer start(String dataFile) throws IOException {
        return new E2WServer(new File(dataFile));
    }

    private E2WServer(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        folder = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        int status = 200;
        try {
            switch (path) {
                case "/param":
                    body = data.getProperty("param." + form.get("sku"), error(1, "unknown sku")).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/exchange":
                    body = redeem(form).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/supplement":
                    body = supplement(form).getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    File file = new File(folder, path.substring(1));
                    if (path.contains("..") || !file.isFile()) {
                        status = 404;
                        body = new byte[0];
                    } else {
                        body = Files.readAllBytes(file.toPath());
                    }
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A known unused code whose sign is MD5(token of the appid + code) answers code 0 with its items
    // in msg: one object {item: count} a line of the code's data.
    private String redeem(Map<String, String> form) throws Exception {
        String token = data.getProperty("token." + form.get("appid"));
        String code = form.get("cdkey");
        if (token == null || code == null || !md5(token + code).equals(form.get("sign"))) {
            return error(2, "sign error");
        }
        String items = data.getProperty("code." + code);
        if (items == null) {
            return error(3, "unknown code");
        }
        if (!usedCodes.add(code)) {
            return error(4, "code already used");
        }
        StringBuilder msg = new StringBuilder();
        for (String item : items.split(",")) {
            String[] idCount = item.split(":");
            msg.append(msg.length() == 0 ? "" : ",").append("{\"").append(idCount[0]).append("\":\"").append(idCount[1]).append("\"}");
        }
        return "{\"code\":0,\"msg\":[" + msg + "]}";
    }

    // Code 0 for a paid order, 1 for an unpaid one, 2 for one not settled yet, 3 for a bad sign.
    private String supplement(Map<String, String> form) throws Exception {
        String requestId = form.get("requestId");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(data.getProperty("supplementPublicKey")))));
        signature.update(("requestId=" + requestId + "&" + form.get("rand")).getBytes(StandardCharsets.UTF_8));
        if (form.get("sign") == null || !signature.verify(Base64.getDecoder().decode(form.get("sign")))) {
            return "{\"code\":3,\"msg\":\"sign error\"}";
        }
        String state = data.getProperty("order." + requestId, "");
        if (state.equals("paid")) {
            return "{\"code\":0,\"msg\":\"paid\"}";
        }
        if (state.equals("unpaid")) {
            return "{\"code\":1,\"msg\":\"unpaid\"}";
        }
        return "{\"code\":2,\"msg\":\"not settled\"}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"errmsg\":\"" + message + "\"}";
    }

    private static String md5(String input) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}

/*
 * Stand-in for the app's server, JDK only, on loopback. It serves the albums of a folder: an album
 * is a subfolder (its name the dirId), a photo a file in it (its name the photo's id).
 *   POST /getUserOssPhotoList  dirId         the album's photos, in the saved order if there is one
 *   POST /updateDirPhotoSort   dirId, sort   saves the order "id1,id2,…" while the server runs
 *   GET  /{dirId}/{file}                     the photo's bytes
 * An unknown album, or a sort that isn't the album's ids, answers a non-zero state.code with a msg.
 * Start: java stubs/com/jalredor/server/AlbumServer.java PORT FOLDER
 */
package com.jalredor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumServer {

    private final HttpServer server;
    private final File root;
    private final Map<String, List<String>> savedOrders = new ConcurrentHashMap<>();

    public AlbumServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AlbumServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Albums of " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = readForm(exchange);
            String json = null;
            if (path.equals("/getUserOssPhotoList")) {
                json = photoList(form.get("dirId"), exchange.getLocalAddress().getPort());
            } else if (path.equals("/updateDirPhotoSort")) {
                json = savePhotoSort(form.get("dirId"), form.get("sort"));
            }
            send(exchange, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getCanonicalPath() + File.separator);
            send(exchange, inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        }
    }

    /** The album's photo ids, in the saved order if there is one; null for an unknown album. */
    private List<String> photoIds(String dirId) {
        File album = new File(root, dirId == null ? "" : dirId);
        if (dirId == null || dirId.isEmpty() || dirId.contains("/") || dirId.contains("..") || !album.isDirectory()) {
            return null;
        }
        List<String> saved = savedOrders.get(dirId);
        if (saved != null) {
            return saved;
        }
        String[] names = album.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private String photoList(String dirId, int port) {
        List<String> ids = photoIds(dirId);
        if (ids == null) {
            return state(1, "相册不存在：" + dirId);
        }
        StringBuilder files = new StringBuilder();
        for (String id : ids) {
            files.append(files.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(quote(id))
                    .append(",\"src\":").append(quote(dirId + "/" + id))
                    .append(",\"endPoint\":").append(quote("localhost:" + port))
                    .append(",\"bucket\":\"album\"}");
        }
        return "{\"state\":{\"code\":0,\"msg\":\"\"},\"data\":{\"fileList\":[" + files + "]}}";
    }

    private String savePhotoSort(String dirId, String sort) {
        List<String> ids = photoIds(dirId);
        if (ids == null) {
            return state(1, "相册不存在：" + dirId);
        }
        List<String> order = Arrays.asList(sort == null ? new String[0] : sort.split(","));
        if (order.size() != ids.size() || !new HashSet<>(order).equals(new HashSet<>(ids))) {
            return state(2, "照片与相册不符：" + sort);
        }
        savedOrders.put(dirId, order);
        return state(0, "");
    }

    private static String state(int code, String msg) {
        return "{\"state\":{\"code\":" + code + ",\"msg\":" + quote(msg) + "}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** 200 with the body, or 404 when there is none. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}

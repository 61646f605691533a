// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's web service: one HTTP server on 127.0.0.1 that parses the app's form and
 * multipart posts, hands them to the Service handler named by the path, and serves uploads back.
 */
public final class StandInServer {

    public interface Handler {
        String handle(Map<String, String> fields, Map<String, Upload> files);
    }

    private static final String PROPERTY = "oi.agricultural.baseUrl";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    // Held by the class instance that started the server; other class loaders reach it over HTTP.
    private static String base;
    private static Service service;
    private static final Map<String, Upload> uploads = new HashMap<>();
    private static final Path DATA = Paths.get(System.getProperty("oi.agricultural.standin.data", "stubs/standin-data.json"));

    private StandInServer() {
    }

    /** Starts the server once per JVM and returns its base URL (the value of oi.agricultural.baseUrl). */
    public static synchronized String start() {
        String running = System.getProperty(PROPERTY);
        if (running == null) {
            running = serve(0);
            System.setProperty(PROPERTY, running);
        }
        return running;
    }

    public static void main(String[] args) {
        System.out.println(serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Brings the running server's data back to the data file's (a test's fresh start). */
    public static void reset() {
        get("standin/reset");
    }

    /** The SMS messages sent so far ("<mobile>: <text>"), read from the running server. */
    public static List<String> outbox() {
        return Arrays.asList(new Gson().fromJson(get("standin/outbox"), String[].class));
    }

    // Other class loaders reach the running server over HTTP.
    private static String get(String path) {
        try (InputStream in = new URL(start() + path).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String serve(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            service = new Service(DATA);
            server.createContext("/", StandInServer::exchange);
            server.start();
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Requests run one at a time on the server's dispatcher thread, so the state needs no locking.
    private static void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "application/json; charset=UTF-8";
        int code = 200;
        byte[] reply;
        try {
            Handler handler = service.routes.get(path);
            if (path.startsWith("uploads/") && uploads.containsKey(path.split("/")[1])) {
                Upload upload = uploads.get(path.split("/")[1]);
                String guessed = URLConnection.guessContentTypeFromName(upload.fileName());
                type = guessed != null ? guessed : "application/octet-stream";
                reply = upload.bytes();
            } else if (path.equals("standin/reset")) {
                service = new Service(DATA);
                reply = new byte[0];
            } else if (path.equals("standin/outbox")) {
                reply = new Gson().toJson(service.outbox).getBytes(UTF_8);
            } else if (handler != null) {
                Map<String, String> fields = new HashMap<>();
                Map<String, Upload> files = new HashMap<>();
                parse(exchange.getRequestHeaders().getFirst("Content-Type"), body, fields, files);
                reply = handler.handle(fields, files).getBytes(UTF_8);
            } else {
                code = 404;
                reply = ("no such endpoint: " + path).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, Upload> files) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            return;
        }
        byte[] delimiter = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            String headers = new String(body, headersStart, headersEnd - headersStart, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), store(fileName.group(1), content));
                } else {
                    fields.put(name.group(1), new String(content, UTF_8));
                }
            }
            at = next;
        }
    }

    static Upload store(String fileName, byte[] bytes) {
        String id = Integer.toString(uploads.size() + 1);
        Upload upload = new Upload(fileName, bytes, base + "uploads/" + id + "/" + URLEncoder.encode(fileName, UTF_8).replace("+", "%20"));
        uploads.put(id, upload);
        return upload;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Stand-in for the two servers that the app talks to and that can't be had here: its content
 * server (POST /api/getShowContentMessage) and the horoscope web API (GET /appstore/horoscope/day).
 * It listens on 127.0.0.1 and the app reaches it through the HTTP proxy setting
 * (http.proxyHost/http.proxyPort), so the app keeps its own urls. The content part answers from a
 * settings file (package/channel=h5url, read on each request); the horoscope part computes the
 * eight characters and the lunar date with cn.6tail:lunar.
 */
package stubs;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StubServer {

    private final HttpServer server;
    private final File settings;

    public StubServer(int port, File settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/getShowContentMessage", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, content(form.get("package_name"), form.get("channel")));
        });
        server.createContext("/appstore/horoscope/day",
                exchange -> answer(exchange, horoscope(parse(exchange.getRequestURI().getRawQuery()))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String content(String packageName, String channel) throws IOException {
        Properties pages = new Properties();
        try (Reader in = Files.newBufferedReader(settings.toPath(), StandardCharsets.UTF_8)) {
            pages.load(in);
        }
        String h5url = pages.getProperty(packageName + "/" + channel);
        if (h5url == null) {
            return "{\"code\":404,\"msg\":\"no page for " + quote(packageName + "/" + channel) + "\"}";
        }
        return "{\"code\":200,\"data\":{\"h5url\":\"" + quote(h5url) + "\"}}";
    }

    private static String horoscope(Map<String, String> query) {
        LocalDateTime time;
        try {
            String[] date = query.getOrDefault("date", "").split("-");
            time = LocalDateTime.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                    Integer.parseInt(date[2]), Integer.parseInt(query.getOrDefault("hour", "0")), 0);
        } catch (RuntimeException e) {    // a missing, malformed or impossible date or hour
            return "{\"retCode\":\"21001\",\"msg\":\"bad date or hour\"}";
        }
        Lunar lunar = Solar.fromYmdHms(time.getYear(), time.getMonthValue(), time.getDayOfMonth(),
                time.getHour(), 0, 0).getLunar();
        return "{\"retCode\":\"200\",\"msg\":\"success\",\"result\":{\"horoscope\":\"" + lunar.getEightChar()
                + "\",\"lunar\":\"" + lunar + "\",\"lunarDate\":\"" + lunar.getYear() + "-"
                + Math.abs(lunar.getMonth()) + "-" + lunar.getDay() + "\"}}";
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
        File settings = new File(args.length > 1 ? args[1] : "stubs/content.properties");
        new StubServer(port, settings);
        System.out.println("stubs server on 127.0.0.1:" + port + ", pages from " + settings);
    }
}

/*
 * STAND-IN for the app's weather and location server: the server script at the URL of the
 * setting "weather.server.url". Serves what a data file gives it.
 *
 *   java stubs/servers/WeatherServer.java PORT DATAFILE
 *
 * Prints "listening PORT" when ready, then a line per request. Answers GET <any path>?request=...
 *   request=location_info&id=ID, or &lat=LAT&lon=LON    {"l": LOCATION}
 *   request=station_list&lat=LAT&lon=LON                 {"station": STATIONS}
 *   request=weather&location=ID[&station=STATION]        {"weather": WEATHER}
 * and 404 when the data file has nothing for the request.
 *
 * The data file is read for each request, so a run may change it between requests. Each line is
 * "KIND KEY JSON"; blank lines and lines starting with "#" are skipped:
 *   location gn:2643743 {"id":"gn:2643743","name":"London","path":"2635167/6269131/2643743",...}
 *   stations 51.75,-1.26 [{"id":"EGTK","name":"Oxford","type":"metar"},{"id":"X1","name":"Jericho","type":"pws"}]
 *   weather EGTK {"updateTime":"2024-05-01T10:20:00Z","temperature":12.5,"clouds":"overcast","precipitation":"rain"}
 * A location's KEY is its id or "LAT,LON", a station list's "LAT,LON", weather's the station id or,
 * for a location's own weather, the location id. Ids match with or without "gn:", coordinates
 * when equal as numbers.
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = answer(query(exchange.getRequestURI().getRawQuery()), Files.readAllLines(data));
            int code = body == null ? 404 : 200;
            System.out.println(exchange.getRequestURI() + " " + code);
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("listening " + port);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            String key = i == -1 ? pair : pair.substring(0, i);
            String value = i == -1 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            result.put(key, value);
        }
        return result;
    }

    static String answer(Map<String, String> query, List<String> lines) {
        String kind;
        String node;
        String key;
        String coordinates = query.get("lat") + "," + query.get("lon");
        switch (query.getOrDefault("request", "")) {
            case "location_info":
                kind = "location";
                node = "l";
                key = query.containsKey("id") ? query.get("id") : coordinates;
                break;
            case "station_list":
                kind = "stations";
                node = "station";
                key = coordinates;
                break;
            case "weather":
                kind = "weather";
                node = "weather";
                key = query.containsKey("station") ? query.get("station") : query.get("location");
                break;
            default:
                return null;
        }
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length == 3 && parts[0].equals(kind) && sameKey(parts[1], key)) {
                return "{\"" + node + "\":" + parts[2] + "}";
            }
        }
        return null;
    }

    static boolean sameKey(String a, String b) {
        String[] x = a.split(",");
        String[] y = b.split(",");
        if (x.length == 2 && y.length == 2) {
            try {
                return Double.parseDouble(x[0]) == Double.parseDouble(y[0]) && Double.parseDouble(x[1]) == Double.parseDouble(y[1]);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.replaceFirst("^gn:", "").equals(b.replaceFirst("^gn:", ""));
    }
}

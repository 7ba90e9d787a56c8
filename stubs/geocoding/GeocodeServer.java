/*
 * Stand-in for the geocoding web service that GetLatLongApi and GetAdressFromLatLngApi call
 * (Google's Geocoding API, JSON). A small JDK-only HTTP server: "?address=..." answers with the
 * first known place whose address contains the whole trimmed query text as one piece (case aside),
 * "?latlng=lat,lng" with the known place nearest to that point, both in the service's JSON shape
 * ("results", "formatted_address", "geometry.location"), and ZERO_RESULTS when nothing matches.
 * Places come from places.txt.
 *
 * Run: java stubs/geocoding/GeocodeServer.java [port] [places file]   (default 8765)
 */
package geocoding;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeServer {
    private final List<String[]> places = new ArrayList<>();
    private final HttpServer server;

    public GeocodeServer(int port, String placesFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                places.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Other parameters, such as key, are ignored; the real service needs a key and refuses
        // requests without one.
        server.createContext("/maps/api/geocode/json", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    String answer(String rawQuery) throws IOException {
        String address = null, latlng = null;
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.equals("address")) {
                address = value;
            } else if (key.equals("latlng")) {
                latlng = value;
            }
        }
        String[] found = null;
        // With no usable address or latlng this answers ZERO_RESULTS, where the real service
        // answers INVALID_REQUEST.
        if (address != null && !address.trim().isEmpty()) {
            String wanted = address.trim().toLowerCase(Locale.ROOT);
            for (String[] place : places) {
                if (place[0].toLowerCase(Locale.ROOT).contains(wanted)) {
                    found = place;
                    break;
                }
            }
        } else if (latlng != null) {
            String[] parts = latlng.split(",");
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            double best = Double.MAX_VALUE;
            for (String[] place : places) {
                double dLat = Double.parseDouble(place[1]) - lat, dLng = Double.parseDouble(place[2]) - lng;
                // This ranks places by squared difference in degrees and returns one result, where
                // the real service can list several.
                double distance = dLat * dLat + dLng * dLng;
                if (distance < best) {
                    best = distance;
                    found = place;
                }
            }
        }
        if (found == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        // Each result has only formatted_address and geometry.location; real results also carry
        // address_components, place_id and types.
        return "{\"results\":[{\"formatted_address\":\"" + found[0].replace("\"", "\\\"")
                + "\",\"geometry\":{\"location\":{\"lat\":" + found[1] + ",\"lng\":" + found[2]
                + "}}}],\"status\":\"OK\"}";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String file = args.length > 1 ? args[1] : "stubs/geocoding/places.txt";
        new GeocodeServer(port, file).start();
        System.out.println("Geocoding stand-in on http://127.0.0.1:" + port + "/maps/api/geocode/json");
    }
}

/*
 * Stand-in for the retired route server that Go2NoteRouteActivity asks for a route as KML
 * (http://maps.google.com/maps?...&saddr=LAT,LON&daddr=LAT,LON&...&output=kml). No road router is
 * rebuilt: it answers with a path from saddr to daddr made from those two points, first along the
 * meridian, then along the parallel. The app reaches it as its HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Any other request gets 404.
 */
package routeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RouteServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Route server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on this machine; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RouteServer::answer);
        server.start();
        return server;
    }

    private static double[] latLon(String text) {
        String[] parts = text.split(",");
        return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = null;
        int status = 404;
        if ("/maps".equals(exchange.getRequestURI().getPath()) && "kml".equals(query.get("output"))
                && query.containsKey("saddr") && query.containsKey("daddr")) {
            try {
                double[] from = latLon(query.get("saddr"));
                double[] to = latLon(query.get("daddr"));
                String path = from[1] + "," + from[0] + ",0 " + from[1] + "," + to[0] + ",0 " + to[1] + "," + to[0] + ",0";
                body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document><Placemark><GeometryCollection>"
                        + "<LineString><coordinates>" + path + "</coordinates></LineString>"
                        + "</GeometryCollection></Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (RuntimeException e) {
                status = 400;
            }
        }
        if (body == null) body = new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.google-earth.kml+xml");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

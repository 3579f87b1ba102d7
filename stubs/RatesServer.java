/*
 * Stand-in for the exchange-rates web service that ExchangeRateActivity calls (GET latest), which
 * can't be reached from here. It serves on this machine only, and computes every rate from its
 * own table of reference rates.
 * Run: java stubs/RatesServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RatesServer {

    /** Units of each currency that one euro buys: the table that every rate comes from. */
    private static final Map<String, BigDecimal> PER_EURO = new LinkedHashMap<>();
    static {
        PER_EURO.put("EUR", new BigDecimal("1"));
        PER_EURO.put("ZAR", new BigDecimal("20.15"));
        PER_EURO.put("USD", new BigDecimal("1.085"));
        PER_EURO.put("GBP", new BigDecimal("0.855"));
        PER_EURO.put("JPY", new BigDecimal("162.5"));
        PER_EURO.put("AUD", new BigDecimal("1.65"));
        PER_EURO.put("CAD", new BigDecimal("1.47"));
        PER_EURO.put("CHF", new BigDecimal("0.96"));
    }

    /** How many requests this server has answered. */
    public static final AtomicInteger REQUESTS = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Rates server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/latest", RatesServer::latest);
        server.start();
        return server;
    }

    /** Units of symbol that one unit of base buys. */
    public static BigDecimal rate(String base, String symbol) {
        return PER_EURO.get(symbol).divide(PER_EURO.get(base), 6, RoundingMode.HALF_UP);
    }

    private static void latest(HttpExchange exchange) throws IOException {
        System.out.println("request " + REQUESTS.incrementAndGet() + ": " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String base = query.getOrDefault("base", "EUR");
        String symbols = query.getOrDefault("symbols", String.join(",", PER_EURO.keySet()));
        String body;
        int status = 200;
        if (!PER_EURO.containsKey(base)) {
            status = 400;
            body = "{\"error\":\"Base '" + base + "' is not supported.\"}";
        } else {
            StringBuilder rates = new StringBuilder();
            for (String symbol : symbols.split(",")) {
                if (!PER_EURO.containsKey(symbol)) {
                    status = 400;
                    break;
                }
                rates.append(rates.length() == 0 ? "" : ",").append('"').append(symbol).append("\":")
                        .append(rate(base, symbol).toPlainString());
            }
            body = status == 400 ? "{\"error\":\"Symbols '" + symbols + "' are invalid.\"}"
                    : "{\"base\":\"" + base + "\",\"date\":\"" + LocalDate.now() + "\",\"rates\":{" + rates + "}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

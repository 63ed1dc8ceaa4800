// Stand-in for the exchange-rate service that CurrConvActivity asks (the real one is gone and
// these machines have no internet). The app keeps its URL; the JVM settings http.proxyHost and
// http.proxyPort send the request here. It reads the pairs out of the query's "q" and answers each,
// in order, from its rate table, in the service's JSON shape; a pair it has no rate for gets
// "N/A", and a table that cannot be read gets status 500.
// Run: java stubs/rates/RateServer.java [port, 0 for any free one] [rate table]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateServer {

    private static final Pattern PAIR = Pattern.compile("\"([A-Z]{3})([A-Z]{3})\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String table = args.length > 1 ? args[1] : "stubs/rates/rates.txt";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = answer(exchange.getRequestURI().getQuery(), readTable(table)).getBytes(StandardCharsets.UTF_8);
            } catch (IOException e) {
                status = 500;
                body = ("{\"error\":\"no rate table: " + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("RateServer listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    // Units of each currency per US dollar, by code
    static Map<String, Double> readTable(String table) throws IOException {
        Map<String, Double> rates = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(table), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && !line.startsWith("#")) {
                rates.put(fields[0], Double.valueOf(fields[1]));
            }
        }
        return rates;
    }

    static String answer(String query, Map<String, Double> rates) {
        LocalDateTime now = LocalDateTime.now();
        String date = now.format(DateTimeFormatter.ofPattern("M/d/yyyy"));
        String time = now.format(DateTimeFormatter.ofPattern("h:mma")).toLowerCase();
        StringBuilder list = new StringBuilder();
        int count = 0;
        Matcher pair = PAIR.matcher(query == null ? "" : query);
        while (pair.find()) {
            Double base = rates.get(pair.group(1));
            Double quote = rates.get(pair.group(2));
            String rate = "N/A";
            String ask = "N/A";
            if (base != null && quote != null) {
                double value = quote / base;
                rate = String.format(Locale.ROOT, "%.4f", value);
                ask = String.format(Locale.ROOT, "%.4f", value * 1.0005);
            }
            list.append(count++ == 0 ? "" : ",")
                    .append("{\"id\":\"").append(pair.group(1)).append(pair.group(2))
                    .append("\",\"Name\":\"").append(pair.group(1)).append('/').append(pair.group(2))
                    .append("\",\"Rate\":\"").append(rate)
                    .append("\",\"Date\":\"").append(date)
                    .append("\",\"Time\":\"").append(time)
                    .append("\",\"Ask\":\"").append(ask)
                    .append("\",\"Bid\":\"").append(rate).append("\"}");
        }
        return "{\"query\":{\"count\":" + count + ",\"created\":\"" + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "\",\"lang\":\"en-US\","
                + "\"results\":{\"rate\":[" + list + "]}}}";
    }
}

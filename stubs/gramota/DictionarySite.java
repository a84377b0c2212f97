/*
 * Stand-in for the online dictionary site that SlovarActivity asks for a word's stress, which no
 * machine here reaches. It answers GET /?action=dic&word=<word in windows-1251> from the small
 * dictionary in stubs/gramota/dictionary.txt (one word a line, its stressed vowel in upper case):
 * a known word comes back as <div style="padding-left:10px"><b>…</b></div> with the stressed
 * letter wrapped in a tag, an unknown one as a page without that entry.
 * Start it from the project's root: java stubs/gramota/DictionarySite.java <port>
 */
package gramota;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class DictionarySite {

    /** Marked entries by their lower-case spelling. */
    private final Map<String, String> entries = new HashMap<String, String>();
    private final HttpServer server;

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public DictionarySite(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/gramota/dictionary.txt"), StandardCharsets.UTF_8))
            if (!line.trim().isEmpty())
                entries.put(line.trim().toLowerCase(), line.trim());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String word = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith("word="))
                    word = URLDecoder.decode(pair.substring(5), "windows-1251");
        String entry = entries.get(word.toLowerCase());
        String page = "<html><head><meta charset=\"utf-8\"></head><body>"
                + (entry == null ? "<p>Слово отсутствует в словаре</p>"
                        : "<div style=\"padding-left:10px\"><b>" + mark(entry) + "</b></div>")
                + "</body></html>";
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Lower-cases the entry and wraps its stressed letter: "молокО" gives "молок<span class="accent">о</span>". */
    private static String mark(String entry) {
        StringBuilder out = new StringBuilder();
        for (char c : entry.toCharArray())
            if (Character.isUpperCase(c))
                out.append("<span class=\"accent\">").append(Character.toLowerCase(c)).append("</span>");
            else
                out.append(c);
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        DictionarySite site = new DictionarySite(Integer.parseInt(args[0]));
        System.out.println("Dictionary site stand-in on http://localhost:" + site.port() + "/");
    }
}

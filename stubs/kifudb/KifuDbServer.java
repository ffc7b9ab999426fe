/*
 * Stand-in for the kifu database site (http://wiki.optus.nu/shogi/index.php), which no machine here
 * can reach. A small HTTP server that the app reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT): it keeps its game records as the KIF files beside it (N.kif is kid N) and
 * answers, in EUC-JP, the requests that the app makes, in the forms that the app's loaders read:
 *   page=registerdfile             the latest records, a NEWDATA line each
 *   cmds=query3                    the records meeting every checked condition, as one Table line
 *   cmds=query7, kensaku=N, teI    the records whose first N moves are te1 to teN, the same table
 *   cmds=displaytxt, kid=N         the text of record N
 * Start: java stubs/kifudb/KifuDbServer.java PORT (from the project's folder).
 */
package kifudb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KifuDbServer {

    private static final String CHARSET = "EUC-JP";
    private static final Pattern MOVE = Pattern.compile(
            "^\\s*(\\d+)\\s+(?:同\\s*|(\\S)(\\S))(\\S+?)(打)?(?:\\((\\d)(\\d)\\))?(?:\\s|$)");
    private static final String KANJI_ROWS = "一二三四五六七八九";

    /** One record: its text, its header fields and its moves as the app writes them for a search. */
    static class Kifu {
        String text;
        Map<String, String> header = new HashMap<>();
        List<String> moves = new ArrayList<>();

        String date() {
            return header.getOrDefault("開始日時", "").split(" ")[0];
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get("stubs/kifudb"));
        System.out.println("kifu database stand-in on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        Map<Integer, Kifu> kifus = new TreeMap<>();
        try (var files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.matches("\\d+\\.kif")) {
                    kifus.put(Integer.valueOf(name.replace(".kif", "")),
                            read(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // As the app's proxy, this handler answers every request whatever host or path it names,
        // while the real site gets only requests for its own pages.
        server.createContext("/", exchange -> answer(exchange, kifus));
        server.start();
        return server;
    }

    static Kifu read(String text) {
        Kifu kifu = new Kifu();
        kifu.text = text;
        String destination = "";
        for (String line : text.split("\n")) {
            int colon = line.indexOf('：');
            if (colon > 0) {
                kifu.header.put(line.substring(0, colon), line.substring(colon + 1).trim());
            }
            Matcher m = MOVE.matcher(line);
            if (!m.find()) {
                continue;
            }
            if (m.group(2) != null) {
                destination = m.group(2) + m.group(3);
            }
            String piece = m.group(4).replace("玉", "王").replace("竜", "龍");
            boolean promoted = piece.endsWith("成") && !piece.endsWith("不成");
            piece = piece.replaceAll("不?成$", "");
            String move = destination + piece;
            if (m.group(5) != null) {
                move += "打";
            } else if (promoted) {
                move += "成";
            } else if ("歩香桂銀角飛".contains(piece)) {
                // Move.getPromotionText: a promotable piece entering or leaving the zone unpromoted
                int toY = KANJI_ROWS.indexOf(destination.charAt(1)) + 1;
                int fromY = Integer.parseInt(m.group(7));
                boolean firstSide = Integer.parseInt(m.group(1)) % 2 == 1;
                if (firstSide ? (toY < 4 || fromY < 4) : (toY > 6 || fromY > 6)) {
                    move += "不成";
                }
            }
            kifu.moves.add(move);
        }
        return kifu;
    }

    static void answer(HttpExchange exchange, Map<Integer, Kifu> kifus) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], CHARSET) : "");
        }
        String cmds = query.getOrDefault("cmds", "");
        StringBuilder page = new StringBuilder("<html><body>\n");
        if ("registerdfile".equals(query.get("page"))) {
            for (Map.Entry<Integer, Kifu> entry : kifus.entrySet()) {
                Kifu kifu = entry.getValue();
                page.append("<li>NEWDATA <a href=\"index.php?cmd=kif&cmds=display&kid=").append(entry.getKey())
                        .append("\">表示</a>").append(kifu.date().replace('/', '-')).append(' ')
                        .append(kifu.header.get("棋戦")).append("<br>").append(kifu.header.get("先手"))
                        .append("VS").append(kifu.header.get("後手")).append(kifu.moves.size()).append("手</li>\n");
            }
        } else if (cmds.equals("query3") || cmds.equals("query7")) {
            page.append("<Table border=1><Tr><Td></Td><Td>棋戦</Td><Td>先手</Td><Td>後手</Td><Td>日付</Td><Td>戦型</Td></Tr>");
            for (Map.Entry<Integer, Kifu> entry : kifus.entrySet()) {
                Kifu kifu = entry.getValue();
                if (cmds.equals("query3") ? meetsConditions(kifu, query) : startsWithMoves(kifu, query)) {
                    page.append("<Tr><Td><A Href=\"index.php?cmd=kif&cmds=display&kid=").append(entry.getKey())
                            .append("\">表示</A></Td><Td>").append(kifu.header.get("棋戦")).append("</Td><Td>")
                            .append(kifu.header.get("先手")).append("</Td><Td>").append(kifu.header.get("後手"))
                            .append("</Td><Td>").append(kifu.date().replace('/', '-')).append("</Td><Td>")
                            .append(kifu.header.get("戦型")).append("</Td></Tr>");
                }
            }
            page.append("</Table>\n");
        } else if (cmds.equals("displaytxt") && query.getOrDefault("kid", "").matches("\\d+")
                && kifus.containsKey(Integer.valueOf(query.get("kid")))) {
            page = new StringBuilder(kifus.get(Integer.valueOf(query.get("kid"))).text);
        } else {
            send(exchange, 404, "Not Found\n");
            return;
        }
        if (!cmds.equals("displaytxt")) {
            page.append("</body></html>\n");
        }
        send(exchange, 200, page.toString());
    }

    static boolean meetsConditions(Kifu kifu, Map<String, String> query) {
        String player = query.get("kisi_a");
        if (query.containsKey("kisi_check")
                && !(kifu.header.get("先手").contains(player) || kifu.header.get("後手").contains(player))) {
            return false;
        }
        if (query.containsKey("kisen_check") && !kifu.header.get("棋戦").contains(query.get("kisen"))) {
            return false;
        }
        if (query.containsKey("senkei_check") && !kifu.header.get("戦型").equals(query.get("senkei"))) {
            return false;
        }
        if (query.containsKey("dplay_check")) {
            String from = query.get("y_play1") + "/" + query.get("m_play1") + "/" + query.get("d_play1");
            String to = query.get("y_play2") + "/" + query.get("m_play2") + "/" + query.get("d_play2");
            return kifu.date().compareTo(from) >= 0 && kifu.date().compareTo(to) <= 0;
        }
        return true;
    }

    static boolean startsWithMoves(Kifu kifu, Map<String, String> query) {
        int count = Integer.parseInt(query.getOrDefault("kensaku", "0"));
        if (count > kifu.moves.size()) {
            return false;
        }
        for (int i = 1; i <= count; i++) {
            if (!kifu.moves.get(i - 1).equals(query.get("te" + i))) {
                return false;
            }
        }
        return true;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(CHARSET);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + CHARSET);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

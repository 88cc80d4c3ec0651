/*
 * Stand-in for the remote vote API, which is an outside web service that can't be had here.
 * It serves the four paths that API_LINKS names on 127.0.0.1, keeps its state in memory and
 * computes each reply from the requests. Start it with: java stubs/VoteApiServer.java <port> <key>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers each form body with a JSON reply built by json once the form's key matches (a wrong key
 * gives status 100, still with HTTP 200, while other paths get a plain-text 404). authvote refuses
 * an IP or obj_id that confirmed a vote on the same top_id within the last 12 hours, and otherwise
 * stores a pending obj_id/top_id/IP entry. validvote succeeds only by removing that entry, so each
 * authorization confirms once. It then restarts both 12-hour windows and raises the total that
 * getvotecount returns.
 */
public class VoteApiServer {

    private static final long VOTE_INTERVAL = 12 * 60 * 60 * 1000L;

    private static String key;
    private static final Set<String> authorizations = new HashSet<>();
    private static final Map<String, Long> ipVotes = new HashMap<>();
    private static final Map<String, Long> playerVotes = new HashMap<>();
    private static final Map<String, String> links = new HashMap<>();
    private static int total = 0;
    private static int lastVoteId = 0;

    public static void main(String[] args) throws IOException {
        key = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", VoteApiServer::handle);
        server.start();
        System.out.println("Vote API stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange.getRequestBody());
        String reply;
        if (!path.matches("/votesystem/api/(authvote|validvote|configvotesystem|getvotecount)")) {
            send(exchange, 404, "Not found: " + path);
            return;
        }
        if (!key.equals(form.get("key"))) {
            reply = json(100, "invalid key", "");
        } else if (path.endsWith("/authvote")) {
            reply = authVote(form);
        } else if (path.endsWith("/validvote")) {
            reply = validVote(form);
        } else if (path.endsWith("/configvotesystem")) {
            reply = configure(form);
        } else {
            reply = json(116, "total of votes", "\"total\":\"" + total + "\"");
        }
        send(exchange, 200, reply);
    }

    private static String authVote(Map<String, String> form) {
        if (missing(form, "player_ip", "obj_id", "player_name", "top_id")) {
            return json(101, "missing field", "");
        }
        String top = form.get("top_id");
        Long ipVote = ipVotes.get(top + "/" + form.get("player_ip"));
        if (ipVote != null && ipVote + VOTE_INTERVAL > System.currentTimeMillis()) {
            return json(105, "this IP has voted already", "\"autorize_date\":\"" + date(ipVote + VOTE_INTERVAL) + "\"");
        }
        Long playerVote = playerVotes.get(top + "/" + form.get("obj_id"));
        if (playerVote != null && playerVote + VOTE_INTERVAL > System.currentTimeMillis()) {
            return json(107, "this player has voted already", "\"nextvote\":\"" + date(playerVote + VOTE_INTERVAL) + "\"");
        }
        authorizations.add(form.get("obj_id") + "/" + top + "/" + form.get("player_ip"));
        lastVoteId++;
        return json(108, "vote authorized", "\"msg\":\"vote on the top site\",\"vote_id\":" + lastVoteId);
    }

    private static String validVote(Map<String, String> form) {
        if (missing(form, "player_ip", "obj_id", "top_id")) {
            return json(101, "missing field", "");
        }
        String top = form.get("top_id");
        if (!authorizations.remove(form.get("obj_id") + "/" + top + "/" + form.get("player_ip"))) {
            return json(112, "vote not found", "");
        }
        long now = System.currentTimeMillis();
        ipVotes.put(top + "/" + form.get("player_ip"), now);
        playerVotes.put(top + "/" + form.get("obj_id"), now);
        total++;
        return json(111, "vote confirmed", "\"nextvote\":\"" + date(now + VOTE_INTERVAL) + "\",\"totalvotes\":\"" + total + "\"");
    }

    private static String configure(Map<String, String> form) {
        String[] fields = {"top_zone", "top_servers", "top_l2jbrasil", "top_l2network",
            "top_hopzone", "top_expert", "top_arena", "top_l2topbrasil"};
        if (missing(form, fields)) {
            return json(101, "missing field", "");
        }
        for (String field : fields) {
            links.put(field, form.get(field));
        }
        return json(113, "vote system configured", "");
    }

    private static boolean missing(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String json(int status, String msg, String data) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg + "\",\"data\":{" + data + "}}";
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String field : body.toString("UTF-8").split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

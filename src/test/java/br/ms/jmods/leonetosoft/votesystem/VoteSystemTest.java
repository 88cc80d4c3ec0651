/*
 * Tests VoteSystem against an in-process HttpServer on a free loopback port. Each test sets the
 * reply code and JSON text in static fields, calls a VoteSystem method, and then checks the result
 * and the form fields and path the handler recorded. VoteSystem is a singleton shared by every
 * test, so reset runs before each one to restore the key, debug flag and vote cache and to clear
 * the captured request. The server starts once per class, and its port is handed to setServerApi.
 * The last two tests cover log files and JSONStringer.
 */
package br.ms.jmods.leonetosoft.votesystem;

import br.ms.jmods.leonetosoft.votesystem.enums.LOG_TYPE;
import br.ms.jmods.leonetosoft.votesystem.enums.TOP;
import br.ms.jmods.leonetosoft.votesystem.json.JSONString;
import br.ms.jmods.leonetosoft.votesystem.json.JSONStringer;
import br.ms.jmods.leonetosoft.votesystem.objects.IRetorno;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteFail;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteIpNotAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteOk;
import br.ms.jmods.leonetosoft.votesystem.objects.VotePlayerNotAutorized;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Plays the vote API with a local server that answers what each test sets. */
public class VoteSystemTest {

    /**
     * code and reply set the status and body of the next answer. form holds the last request's
     * decoded fields plus its path, and requests counts the handled requests, which shows whether
     * anything was sent at all.
     */
    private static HttpServer server;
    private static int code;
    private static String reply;
    private static Map<String, String> form;
    private static int requests;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            form = new HashMap<>();
            for (String field : body.toString("UTF-8").split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            // Stored beside the fields so a test can check which endpoint was hit.
            form.put("path", exchange.getRequestURI().getPath());
            requests++;
            // reply must be set by answer or directly before any request. The Content-Length sent
            // is the UTF-8 byte count.
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set only here; reset leaves it, so every test talks to this server.
        VoteSystem.getInstance().setServerApi("127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void reset() {
        // Every test starts from key "secret", debug off, a cache of 0, status 200, no captured
        // form and no counted requests.
        VoteSystem.getInstance().setKey("secret");
        VoteSystem.getInstance().setIsdbug(false);
        VoteSystem.getInstance().setTotalvotesCache(0);
        code = 200;
        form = null;
        requests = 0;
    }

    private static void answer(int status, String data) {
        // For example, answer(108, "{}") gives {"status":108,"msg":"msg 108","data":{}}. data must
        // be JSON object text.
        reply = "{\"status\":" + status + ",\"msg\":\"msg " + status + "\",\"data\":" + data + "}";
    }

    @Test
    public void autorizeVoteGivesTheResultOfEachStatus() {
        VoteSystem vs = VoteSystem.getInstance();
        answer(108, "{\"msg\":\"go vote\",\"vote_id\":3}");
        IRetorno ret = vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL);
        assertEquals(3, ((VoteAutorized) ret).getVoteId());
        assertEquals(108, ret.getStatus());
        // The expected message is "go vote" from data.msg, not the outer "msg 108", so a
        // status-108 result takes its text from data.
        assertEquals("go vote", ret.getMsg());
        assertEquals("/votesystem/api/authvote", form.get("path"));
        assertEquals("127.0.0.5", form.get("player_ip"));
        assertEquals("7", form.get("obj_id"));
        assertEquals("Hero", form.get("player_name"));
        // L2JBRASIL is expected to go out as top_id "3", and HOPZONE as "5" further below.
        assertEquals("3", form.get("top_id"));
        assertEquals("secret", form.get("key"));

        answer(105, "{\"autorize_date\":\"2026-12-18 06:00\"}");
        ret = vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL);
        assertEquals("2026-12-18 06:00", ((VoteIpNotAutorized) ret).getAutorizeDate());

        answer(107, "{\"nextvote\":\"2026-12-18 07:00\"}");
        ret = vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL);
        assertEquals("2026-12-18 07:00", ((VotePlayerNotAutorized) ret).getNextVote());

        // Status 101 has no result type here, so null is expected.
        answer(101, "{}");
        assertNull(vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL));
    }

    @Test
    public void validVoteConfirmsOrFails() {
        VoteSystem vs = VoteSystem.getInstance();
        // totalvotes arrives as the string "5" but is expected back as the int 5, both in VoteOk
        // and in the cache.
        answer(111, "{\"nextvote\":\"2026-12-18 07:00\",\"totalvotes\":\"5\"}");
        VoteOk ok = (VoteOk) vs.validVote(7, "127.0.0.5", TOP.HOPZONE);
        assertEquals("2026-12-18 07:00", ok.getNextVote());
        assertEquals(5, ok.getTotalVotes());
        assertEquals(5, vs.getTotalvotesCache());
        assertEquals("/votesystem/api/validvote", form.get("path"));
        assertEquals("5", form.get("top_id"));

        answer(112, "{}");
        IRetorno fail = vs.validVote(7, "127.0.0.5", TOP.HOPZONE);
        assertTrue(fail instanceof VoteFail);
        assertEquals(112, fail.getStatus());
    }

    @Test
    public void getVotesCountReadsTheTotal() {
        VoteSystem vs = VoteSystem.getInstance();
        answer(116, "{\"total\":\"42\"}");
        assertEquals(42, vs.getVotesCount());
        assertEquals(42, vs.getTotalvotesCache());
        assertEquals("/votesystem/api/getvotecount", form.get("path"));

        // A non-116 status gives 0 but leaves the cache at 42, so only a count reply updates the
        // cache.
        answer(100, "{}");
        assertEquals(0, vs.getVotesCount());
        assertEquals(42, vs.getTotalvotesCache());
    }

    @Test
    public void configureApiSendsEachLinkUnderItsField() {
        answer(113, "{}");
        assertTrue(VoteSystem.getInstance().configureApi("a", "b", "c", "d", "e", "f", "g", "h"));
        String[] fields = {"top_zone", "top_servers", "top_l2jbrasil", "top_l2network",
            "top_hopzone", "top_expert", "top_arena", "top_l2topbrasil"};
        for (int i = 0; i < fields.length; i++) {
            // 'a' + i picks the letter passed in the same position: i = 0 gives "a" for top_zone,
            // and i = 7 gives "h" for top_l2topbrasil, which checks the argument order.
            assertEquals(String.valueOf((char) ('a' + i)), form.get(fields[i]));
        }
        answer(100, "{}");
        assertFalse(VoteSystem.getInstance().configureApi("a", "b", "c", "d", "e", "f", "g", "h"));
    }

    @Test
    public void withoutKeyNothingIsSent() {
        VoteSystem vs = VoteSystem.getInstance();
        // With no key, each call must return its empty value without contacting the server, which
        // requests == 0 confirms.
        vs.setKey(null);
        answer(108, "{\"msg\":\"go vote\",\"vote_id\":3}");
        assertNull(vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL));
        assertNull(vs.validVote(7, "127.0.0.5", TOP.L2JBRASIL));
        assertEquals(0, vs.getVotesCount());
        assertFalse(vs.configureApi("a", "b", "c", "d", "e", "f", "g", "h"));
        assertEquals(0, requests);
    }

    @Test
    public void failedRepliesGiveNull() {
        VoteSystem vs = VoteSystem.getInstance();
        answer(108, "{\"msg\":\"go vote\",\"vote_id\":3}");
        // The body is valid JSON, yet a 404 still gives null, so the status code is judged before
        // the content.
        code = 404;
        assertNull(vs.autorizeVote(7, "Hero", "127.0.0.5", TOP.L2JBRASIL));
        code = 500;
        assertNull(vs.validVote(7, "127.0.0.5", TOP.L2JBRASIL));
        code = 200;
        // A body that is not JSON, sent with status 200, must give null rather than throw.
        reply = "<html>not json</html>";
        assertNull(vs.validVote(7, "127.0.0.5", TOP.L2JBRASIL));
        // All three requests arrived, so the nulls come from handling the replies and not from
        // skipping the send.
        assertEquals(3, requests);
    }

    @Test
    public void logWritesLinesAndRawReplies() throws Exception {
        VoteSystem vs = VoteSystem.getInstance();
        // nanoTime makes the line unique, so the endsWith check matches this run even though the
        // log file keeps lines from earlier runs.
        String line = "test line " + System.nanoTime();
        vs.Log(line, 500, LOG_TYPE.ERROR);
        String log = new String(Files.readAllBytes(new File("votesystem-logs/log.ERROR").toPath()), "UTF-8");
        assertTrue(log.trim().endsWith(" - " + line));

        vs.setIsdbug(true);
        String marker = "raw" + System.nanoTime();
        answer(116, "{\"total\":\"1\",\"marker\":\"" + marker + "\"}");
        vs.getVotesCount();
        boolean kept = false;
        // The .html file name is unknown, so every one under votesystem-logs is scanned for the
        // unique marker from the raw reply written with debug on.
        for (File html : new File("votesystem-logs").listFiles((dir, name) -> name.endsWith(".html"))) {
            kept |= new String(Files.readAllBytes(html.toPath()), "UTF-8").contains(marker);
        }
        assertTrue(kept);
    }

    @Test
    public void jsonStringerWritesJSONStringObjects() {
        // JSONString supplies its own JSON text, which value() is expected to insert as-is rather
        // than quote as a string.
        JSONString vote = () -> "{\"id\":3}";
        String json = new JSONStringer().object().key("total").value(2).key("vote").value(vote).endObject().toString();
        assertEquals("{\"total\":2,\"vote\":{\"id\":3}}", json);
    }
}

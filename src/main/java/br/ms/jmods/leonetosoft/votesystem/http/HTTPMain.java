/*
 * One shared HTTPMain, got through getInstance, does the posting. Each sendPost call opens its own
 * connection, writes the form, reads the status and reply text into an HTTPBody and disconnects,
 * so calls share no connection state.
 */
package br.ms.jmods.leonetosoft.votesystem.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPMain {

    /**
     * Created on the first getInstance call. The class has no other fields, so every caller shares
     * a stateless sender.
     */
    private static HTTPMain _instance;

    public static HTTPMain getInstance() {
        if(_instance == null) {
            _instance = new HTTPMain();
        }
        return _instance;
    }

    /**
     * POSTs the fields as a form and returns the status code with the reply's text, for an error
     * status too. A connection failure throws.
     */
    public HTTPBody sendPost(String url, HTTPost post) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // The body is whatever post.toString() gives, sent as UTF-8 bytes under this form
            // content type.
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(post.toString().getBytes("UTF-8"));
            }
            HTTPBody body = new HTTPBody();
            body.setStatusCode(con.getResponseCode());
            // getInputStream throws IOException for an error status, so statuses of 400 and above
            // read the error stream instead.
            InputStream in = body.getStatusCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // The error stream can be null when the server sent no body; then the text stays empty
            // and the body becomes "".
            if (in != null) {
                try (InputStream reply = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = reply.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            // The reply is decoded once from all the collected bytes, so a multi-byte UTF-8
            // character split across two 4096-byte reads still comes out whole.
            body.setBody(text.toString("UTF-8"));
            return body;
        } finally {
            // Runs even when writing or reading throws, so a failed call does not leave the
            // connection open.
            con.disconnect();
        }
    }
}

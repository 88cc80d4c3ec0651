/*
 * Collects key=value pairs and joins them into a form-style POST body; string values are
 * URL-encoded as UTF-8, numbers go in as their decimal text.
 */
package br.ms.jmods.leonetosoft.votesystem.http;

import br.ms.jmods.leonetosoft.votesystem.VoteSystem;
import br.ms.jmods.leonetosoft.votesystem.enums.LOG_TYPE;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HTTPost {
    private ArrayList<String> _postfields = new ArrayList<String>();

    /**
     * Replaces the list by reference, so later additions land in the caller's list.
     */
    public void setPostfields(ArrayList<String> _postfields) {
        this._postfields = _postfields;
    }

    public ArrayList<String> getPostfields() {
        return _postfields;
    }

    public void addPostField(String key, String value) {
        try {
            this._postfields.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // On failure the field is dropped and only a log line records it.
            VoteSystem.getInstance().Log("Error URLEncoder str=" + value, LOG_TYPE.INFO);
        }
    }

    public void addPostField(String key, int value) {
        this._postfields.add(key + "=" + String.valueOf(value));
    }

    public void addPostField(String key, float value) {
        this._postfields.add(key + "=" + String.valueOf(value));
    }

    public void addPostField(String key, long value) {
        this._postfields.add(key + "=" + String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Every field is followed by '&', so fields a=1 and b=2 give a=1&b=2&.
        for (String field : _postfields) {
            str.append(field);
            str.append("&");
        }
        return str.toString();
    }
}

/*
 * Carries an HTTP status code and reply text from HTTPMain.sendPost; both stay 0 and null until
 * set.
 */
package br.ms.jmods.leonetosoft.votesystem.http;

public class HTTPBody {

    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

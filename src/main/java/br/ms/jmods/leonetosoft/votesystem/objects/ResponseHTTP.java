package br.ms.jmods.leonetosoft.votesystem.objects;

import org.json.JSONObject;

public class ResponseHTTP {

    private int status;
    private String msg;
    private JSONObject data;

    /**
     * Parses a reply of the vote API such as {"status":108,"msg":"...","data":{...}}. A body that
     * isn't JSON throws JSONException; a reply without "data" gets an empty object.
     */
    public static ResponseHTTP create(String body) {
        JSONObject json = new JSONObject(body);
        ResponseHTTP response = new ResponseHTTP();
        response.setStatus(json.getInt("status"));
        response.setMsg(json.optString("msg"));
        JSONObject data = json.optJSONObject("data");
        response.setData(data != null ? data : new JSONObject());
        return response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

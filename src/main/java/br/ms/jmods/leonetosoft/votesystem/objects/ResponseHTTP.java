package br.ms.jmods.leonetosoft.votesystem.objects;

import org.json.JSONObject;

/**
 * A reply of the vote API such as {"status":108,"msg":"...","data":{...}}.
 */
public class ResponseHTTP extends IRetorno {

    private JSONObject data;

    /**
     * A body that isn't JSON throws JSONException; a reply without "data" gets an empty object.
     */
    public static ResponseHTTP create(String body) {
        JSONObject json = new JSONObject(body);
        ResponseHTTP response = new ResponseHTTP();
        response.setStatus(json.getInt("status"));
        response.setMsg(json.optString("msg"));
        response.setData(json.optJSONObject("data", new JSONObject()));
        return response;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

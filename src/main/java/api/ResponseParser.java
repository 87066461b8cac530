/*
 * Unwraps the server's standard envelope: when ret is 200 and data.code is 0 it returns data.info
 * as text, so an info object or array comes back as its JSON string. A mismatch, a missing key or
 * malformed JSON gives null.
 */
package api;

import org.json.JSONObject;

public class ResponseParser {

    /**
     * {"ret":200,"data":{"code":0,"info":X}} gives X as text; anything else gives null.
     */
    public static String parse(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            if (json.getInt("ret") != 200) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            if (data.getInt("code") != 0) {
                return null;
            }
            return data.get("info").toString();
        } catch (Exception e) {
            return null;
        }
    }
}

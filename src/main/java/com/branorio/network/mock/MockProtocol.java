package com.branorio.network.mock;

import com.branorio.network.protocol.RequestParam;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers requests locally in mock mode with the JSON a server would send.
 */
public abstract class MockProtocol {

    /** The reply to the request, or null when this protocol has none for it. */
    public abstract String execute(RequestParam param);

    /**
     * The envelope gets no resultCtrl field.
     */
    protected String resultContent(int code, String message, Object data) {
        return resultContent(code, message, data, null);
    }

    /** A reply envelope: resultCode, resultMsg, resultData and resultCtrl. */
    protected String resultContent(int code, String message, Object data, Object control) {
        Gson gson = new Gson();
        JsonObject object = new JsonObject();
        object.addProperty("resultCode", code);
        // Null parts are left out of the envelope rather than written as JSON null. Only
        // resultCode is always present.
        if (message != null) {
            object.addProperty("resultMsg", message);
        }
        if (data != null) {
            // Gson's default settings apply: field names become keys and null fields are dropped.
            JsonElement element = gson.toJsonTree(data);
            object.add("resultData", element);
        }
        if (control != null) {
            object.add("resultCtrl", gson.toJsonTree(control));
        }
        // Compact JSON, with no spacing or line breaks.
        return object.toString();
    }
}

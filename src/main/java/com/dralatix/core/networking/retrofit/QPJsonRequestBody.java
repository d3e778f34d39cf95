package com.dralatix.core.networking.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Body of an RPC call: {"method": name, "params": [...], "id": n}. The params are positional.
 * A param marked with redact() is sent as is but shown as "****" in toString, which logs use.
 */
public class QPJsonRequestBody {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String methodName;
    private final JsonArray params;
    private final Set<Integer> redacted;
    private final int id = NEXT_ID.getAndIncrement();

    private QPJsonRequestBody(Builder builder) {
        this.methodName = builder.methodName;
        this.params = builder.params;
        this.redacted = builder.redacted;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * The params as JSON elements, in order.
     */
    public Object[] getParams() {
        Object[] values = new Object[params.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = params.get(i);
        }
        return values;
    }

    public String toJson() {
        return toJsonObject(params).toString();
    }

    @Override
    public String toString() {
        JsonArray shown = new JsonArray();
        for (int i = 0; i < params.size(); i++) {
            shown.add(redacted.contains(i) ? new JsonPrimitive("****") : params.get(i));
        }
        return toJsonObject(shown).toString();
    }

    private JsonObject toJsonObject(JsonArray paramArray) {
        JsonObject body = new JsonObject();
        body.addProperty("method", methodName);
        body.add("params", paramArray);
        body.addProperty("id", id);
        return body;
    }

    public static class Builder {

        private static final Gson GSON = new Gson();

        private final String methodName;
        private final JsonArray params = new JsonArray();
        private final Set<Integer> redacted = new HashSet<>();

        public Builder(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Adds the next param. org.json values (as read back from a cached request) keep their
         * JSON form; other objects are written by Gson.
         */
        public Builder add(Object value) {
            JsonElement element;
            if (value == null || JSONObject.NULL.equals(value)) {
                element = JsonNull.INSTANCE;
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                element = JsonParser.parseString(value.toString());
            } else if (value instanceof JsonElement) {
                element = (JsonElement) value;
            } else {
                element = GSON.toJsonTree(value);
            }
            params.add(element);
            return this;
        }

        /**
         * Hides the param added last from logs.
         */
        public Builder redact() {
            redacted.add(params.size() - 1);
            return this;
        }

        public QPJsonRequestBody build() {
            return new QPJsonRequestBody(this);
        }
    }
}

package com.hh.frame.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A JSON value over Jackson's tree. JsonObject and JsonArray share the node they wrap, so what
 * is changed through one view shows in every other.
 */
public class Json {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected final JsonNode node;

    protected Json(JsonNode node) {
        this.node = node;
    }

    public static Json parse(String text) throws Exception {
        return new Json(MAPPER.readTree(text));
    }

    public JsonObject asObject() {
        return new JsonObject((ObjectNode) node);
    }

    public JsonArray asArray() {
        return new JsonArray((ArrayNode) node);
    }

    public String toPrettyString() {
        return node.toPrettyString();
    }
}

/*
 * A JSON array view that shares its ArrayNode with every Json wrapping it. get wraps the element
 * node itself, so changes made through the result show in this array.
 */
package com.hh.frame.json;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

public class JsonArray extends Json {
    public JsonArray() {
        this(JsonNodeFactory.instance.arrayNode());
    }

    JsonArray(ArrayNode node) {
        super(node);
    }

    private ArrayNode arr() {
        return (ArrayNode) node;
    }

    public int size() {
        return node.size();
    }

    public Json get(int index) {
        return new Json(node.get(index));
    }

    public void add(Json value) {
        arr().add(value.node);
    }

    public void remove(int index) {
        arr().remove(index);
    }
}

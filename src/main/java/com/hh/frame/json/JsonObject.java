package com.hh.frame.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class JsonObject extends Json {
    public JsonObject() {
        this(JsonNodeFactory.instance.objectNode());
    }

    JsonObject(ObjectNode node) {
        super(node);
    }

    private ObjectNode obj() {
        return (ObjectNode) node;
    }

    /**
     * The member's value, or null when there is no such member.
     */
    public Json get(String name) {
        JsonNode value = node.get(name);
        return value == null ? null : new Json(value);
    }

    /**
     * The member's text, or null when it is absent or not a string.
     */
    public String getString(String name) {
        return node.path(name).textValue();
    }

    public void add(String name, String value) {
        obj().put(name, value);
    }

    public void add(String name, Json value) {
        obj().set(name, value.node);
    }

    public boolean contains(String name) {
        return node.has(name);
    }

    public void remove(String name) {
        obj().remove(name);
    }
}

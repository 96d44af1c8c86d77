/*
 * One named entry of a JSON object: a fixed pairing of a name with its value.
 */
package com.bellanor.json;

public class JsonMember {

    private final String name;
    private final JsonValue value;

    public JsonMember(String name, JsonValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public JsonValue getValue() {
        return value;
    }
}

/*
 * A JSON object kept as a list of members in insertion order, iterated as members and written
 * through the writer's object method.
 */
package com.bellanor.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonObject extends JsonValue implements Iterable<JsonMember> {

    private final List<JsonMember> members = new ArrayList<>();

    @Override
    public Iterator<JsonMember> iterator() {
        return members.iterator();
    }

    @Override
    void write(JsonWriter writer) throws IOException {
        writer.writeObject(this);
    }
}

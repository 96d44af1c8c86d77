/*
 * An ordered JSON array, holding values in insertion order in a list; writing hands the whole
 * array to the writer.
 */
package com.bellanor.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonArray extends JsonValue implements Iterable<JsonValue> {

    private final List<JsonValue> values = new ArrayList<>();

    @Override
    public Iterator<JsonValue> iterator() {
        // The list's own iterator, so its remove alters the array.
        return values.iterator();
    }

    @Override
    void write(JsonWriter writer) throws IOException {
        writer.writeArray(this);
    }
}

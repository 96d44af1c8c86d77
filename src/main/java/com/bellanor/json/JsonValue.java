/*
 * Base of JSON values, each of which writes itself through a JsonWriter.
 */
package com.bellanor.json;

import java.io.IOException;

public abstract class JsonValue {

    static boolean flowFlag;

    abstract void write(JsonWriter writer) throws IOException;
}

/*
 * Read access to a configuration section, addressed by path, with getters that also store a value
 * and getters that take a default.
 */
package net.tortanor.animatedmotd.status;

import java.util.Collection;
import java.util.List;

/**
 * A configuration section; paths may name nested sections.
 */
public interface Config {

    Object getValue(String path);

    Config getSection(String path);

    int getInt(String path);

    boolean getBoolean(String path);

    long getLong(String path);

    String getString(String path);

    List<String> getStringList(String path);

    Collection<String> getKeys(boolean deep);

    int getIntOrSet(String path, int value);

    boolean getBooleanOrSet(String path, boolean value);

    String getStringOrSet(String path, String value);

    default int getInt(String path, int def) {
        // The defaulted getters test getValue for null first. A present path uses the one-argument
        // getter, while a missing one returns def, so getInt("a", 5) with no a returns 5.
        return getValue(path) != null ? getInt(path) : def;
    }

    default boolean getBoolean(String path, boolean def) {
        return getValue(path) != null ? getBoolean(path) : def;
    }

    default String getString(String path, String def) {
        return getValue(path) != null ? getString(path) : def;
    }
}

package net.tortanor.animatedmotd.bungee;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.tortanor.animatedmotd.core.ReflectionUtil;
import net.tortanor.animatedmotd.status.Config;
import net.md_5.bungee.config.Configuration;

public class ConfigWrapper implements Config {

    private static final String readOnlyMessage;
    private static final Field mapField;
    private static final Constructor<Configuration> wrapperConstructor;

    private final String name;

    private final Configuration configuration;

    public ConfigWrapper(String name, Configuration configuration) {
        this.configuration = configuration;
        this.name = name;
    }

    @Override
    public Object getValue(String path) {
        return configuration.get(path);
    }

    public void setValue(String key, Object value) {
        configuration.set(key, value);
    }

    @Override
    public Config getSection(String path) {
        Map<String, Object> map = ReflectionUtil.getFieldValue(configuration, mapField, Map.class);

        if (map.get(path) instanceof Configuration) {
            return new ConfigWrapper(name, (Configuration) map.get(path));
        }
        if (map.get(path) != null) {
            return new ConfigWrapper(name, ReflectionUtil
                    .newInstance(wrapperConstructor, map.get(path), null));
        }
        //Fallback
        return new ConfigWrapper(name, configuration.getSection(path));
    }

    @Override
    public int getInt(String path) {
        return configuration.getInt(path);
    }

    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }

    @Override
    public long getLong(String path) {
        return configuration.getLong(path);
    }

    @Override
    public String getString(String path) {
        return configuration.getString(path);
    }

    @Override
    public List<String> getStringList(String path) {
        return configuration.getStringList(path);
    }

    @Override
    public Collection<String> getKeys(boolean deep) {
        if (!deep) {
            return configuration.getKeys();
        }
        throw new UnsupportedOperationException(readOnlyMessage);
    }

    @Override
    public int getIntOrSet(String path, int value) {
        if (StatusResponder.bypassed) {
            setValue(path, value);
            return value;
        }
        if (getValue(path) != null) {
            return getInt(path);
        } else {
            setValue(path, value);
            return value;
        }
    }

    @Override
    public boolean getBooleanOrSet(String path, boolean value) {
        if (StatusResponder.bypassed) {
            setValue(path, value);
            return value;
        }
        if (getValue(path) != null) {
            return getBoolean(path);
        } else {
            setValue(path, value);
            return value;
        }
    }

    @Override
    public String getStringOrSet(String path, String value) {
        if (StatusResponder.bypassed) {
            setValue(path, value);
            return value;
        }
        if (getValue(path) != null) {
            return getString(path);
        } else {
            setValue(path, value);
            return value;
        }
    }

    static {
        readOnlyMessage = decode("(QZ,\u0005\u0007QF/\u0005\rFZ|K\u0003@\u001f/P\u001cDP.Q\u0009P");
        mapField = ReflectionUtil.getField(decode("\u001fQS:"), Configuration.class, false, true);
        wrapperConstructor = ReflectionUtil.getConstructor(Configuration.class, true, new Class[]{Map.class, Configuration.class});
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char)(chars[i] ^ 0x6C);
                    continue;
                }
                case 1: {
                    chars[i] = (char)(chars[i] ^ 0x34);
                    continue;
                }
                case 2: {
                    chars[i] = (char)(chars[i] ^ 0x3F);
                    continue;
                }
                case 3: {
                    chars[i] = (char)(chars[i] ^ 0x5C);
                    continue;
                }
                default: {
                    chars[i] = (char)(chars[i] ^ 0x25);
                    continue;
                }
            }
        }
        return new String(chars).intern();
    }

}

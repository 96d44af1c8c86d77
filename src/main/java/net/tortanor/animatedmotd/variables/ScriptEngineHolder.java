package net.tortanor.animatedmotd.variables;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * The JavaScript engine of the script replacer, found through the plug-in's own class loader.
 */
public final class ScriptEngineHolder {

    private static ScriptEngine engine;

    private ScriptEngineHolder() {
    }

    public static void initialize() {
        engine = new ScriptEngineManager(ScriptEngineHolder.class.getClassLoader()).getEngineByName("javascript");
    }

    public static ScriptEngine getEngine() {
        return engine;
    }
}

/*
 * A variable whose value comes from a pluggable Replacer: parse checks the required placeholders,
 * fills in defaults, then hands the text placeholder and the whole map to the replacer.
 */
package com.pelvilia.animatedmotd.api.variables;

import java.util.Map;

public class ReplaceVariable extends AbstractVariable {

    private static final String TEXT_KEY = "text";

    /**
     * Must be set through withAction before parse is called.
     */
    private Replacer replacer;

    public ReplaceVariable withAction(Replacer replacer) {
        this.replacer = replacer;
        return this;
    }

    /**
     * Cancels when any positional argument is absent from the placeholders. Named arguments only
     * fill keys not already present, and the caller's map is changed in place.
     */
    public String parse(Map<String, String> placeholders, PlayerData playerData) throws VariableBuilder.CancelParseSignal {
        for (String argument : arguments) {
            if (!placeholders.containsKey(argument))
                throw VariableBuilder.CancelParseSignal.INSTANCE;
        }
        for (Map.Entry<String, String> namedArgument : namedArguments.entrySet()) {
            placeholders.putIfAbsent(namedArgument.getKey(), namedArgument.getValue());
        }
        // The text is null when the variable had no colon part.
        return replacer.parse(placeholders.get(TEXT_KEY), placeholders, playerData);
    }

    @Override
    public ReplaceVariable withArgument(String argument) {
        this.arguments.add(argument);
        return this;
    }

    @Override
    public ReplaceVariable withArgument(String name, String value) {
        this.namedArguments.put(name, value);
        return this;
    }

    @Override
    public ReplaceVariable withArgument(String name, int value) {
        // Stored in decimal, so withArgument("speed", 2) yields the default "2".
        this.namedArguments.put(name, String.valueOf(value));
        return this;
    }

    public abstract static class Replacer {
        public abstract String parse(String text, Map<String, String> variables, PlayerData playerData)
                throws VariableBuilder.CancelParseSignal;
    }
}

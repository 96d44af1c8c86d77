package com.pelvilia.animatedmotd.api.variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expands the variables of a text: {name:text|key=value|...}. A replace variable gives one string, an
 * animation variable a list of frames, so that one line can become many frames.
 */
public final class VariableBuilder {

    public static int flowFlag;

    private static final String TEXT_KEY = "text";
    private static final Map<String, AbstractVariable> variables = new HashMap<>();

    private VariableBuilder() {
    }

    public static void register(String name, AbstractVariable variable) {
        variables.put(name.toLowerCase(), variable);
    }

    public static String parseString(String text, PlayerData playerData) {
        return parse(text, playerData).get(0);
    }

    public static List<String> parse(String text, PlayerData playerData) {
        List<String> frames = Collections.singletonList("");
        int index = 0;
        while (index < text.length()) {
            int start = text.indexOf('{', index);
            int end = start < 0 ? -1 : closing(text, start);
            if (end < 0) {
                frames = join(frames, Collections.singletonList(text.substring(index)));
                break;
            }
            frames = join(frames, Collections.singletonList(text.substring(index, start)));
            frames = join(frames, expand(text.substring(start, end + 1), playerData));
            index = end + 1;
        }
        return frames;
    }

    // the frames of one variable, or the variable as written when it cancels or is unknown
    private static List<String> expand(String variable, PlayerData playerData) {
        List<String> parts = split(variable.substring(1, variable.length() - 1));
        String head = parts.get(0);
        int colon = head.indexOf(':');
        AbstractVariable target = variables.get((colon < 0 ? head : head.substring(0, colon)).trim().toLowerCase());
        if (target == null)
            return Collections.singletonList(variable);
        Map<String, String> placeholders = new HashMap<>();
        if (colon >= 0)
            placeholders.put(TEXT_KEY, head.substring(colon + 1));
        for (String part : parts.subList(1, parts.size())) {
            int equals = part.indexOf('=');
            if (equals > 0)
                placeholders.put(part.substring(0, equals).trim(), part.substring(equals + 1));
        }
        try {
            if (target instanceof AnimationVariable)
                return ((AnimationVariable) target).parse(placeholders, playerData);
            placeholders.replaceAll((key, value) -> parseString(value, playerData));
            return Collections.singletonList(((ReplaceVariable) target).parse(placeholders, playerData));
        } catch (CancelParseSignal signal) {
            return Collections.singletonList(variable);
        }
    }

    // index of the brace that closes the one at start, or -1
    private static int closing(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            if (text.charAt(i) == '{')
                depth++;
            else if (text.charAt(i) == '}' && --depth == 0)
                return i;
        }
        return -1;
    }

    // splits at the bars outside nested variables
    private static List<String> split(String body) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '{')
                depth++;
            else if (c == '}')
                depth--;
            else if (c == '|' && depth == 0) {
                parts.add(body.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(body.substring(from));
        return parts;
    }

    // frame i of the result is frame i of each side, the shorter side repeating; an empty frame stays empty
    private static List<String> join(List<String> left, List<String> right) {
        if (right.isEmpty())
            return left;
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < Math.max(left.size(), right.size()); i++) {
            String a = left.get(i % left.size());
            String b = right.get(i % right.size());
            frames.add(a == null || b == null ? null : a + b);
        }
        return frames;
    }

    /**
     * Thrown by a variable that cannot be expanded; the variable then stays as written.
     */
    public static final class CancelParseSignal extends Exception {

        private static final long serialVersionUID = 1L;

        public static final CancelParseSignal INSTANCE = new CancelParseSignal();

        private CancelParseSignal() {
            super(null, null, false, false);
        }
    }
}

package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.AnimationVariable;
import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ScrollAnimator extends AnimationVariable.Animator {

    private static final String[] STRINGS = {decode("\u000f~+D0\u001e"), decode("\u000eg0Y4"), decode("\u0004d5S"), decode("\u001en/R-\u001fn")};

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public List<String> parse(String data, Map<String, String> keysAndValues, PlayerData playerData) {
        String cursor = keysAndValues.get(STRINGS[0]);
        int hold = Integer.parseInt(keysAndValues.get(STRINGS[2]));
        int blink = Integer.parseInt(keysAndValues.get(STRINGS[1]));
        boolean reverse = Boolean.parseBoolean(keysAndValues.get(STRINGS[3]));
        int cursorLength = cursor.length();
        List<String> frames = new ArrayList<>();
        frames.add(cursor);
        StringBuilder typed = new StringBuilder(cursor);
        String text = VariableBuilder.parseString(data, playerData);
        for (int x = 0; x < text.length(); x++) {
            char ch = text.charAt(x);
            switch (ch) {
                case '§':
                    typed.insert(x, ch).insert(x + 1, text.charAt(x + 1));
                    x++;
                    break;
                default:
                    typed.insert(x, ch);
                    frames.add(typed.toString());
            }
        }
        typed.delete(typed.length() - cursor.length(), typed.length());
        for (int x = 0, neg = 0; neg < hold; x++, neg++) {
            if (x % blink == 0) {
                typed.append(cursor);
                frames.add(typed.toString());
                typed.setLength(typed.length() - cursorLength);
            } else {
                frames.add(typed.toString());
            }
        }
        if (reverse) {
            Collections.reverse(frames);
        }
        return frames;
    }
}

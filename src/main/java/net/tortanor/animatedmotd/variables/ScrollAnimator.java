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
    public List<String> parse(String arg, Map<String, String> flags, PlayerData data) {
        String scrollContent = flags.get(STRINGS[0]);
        int chars = Integer.parseInt(flags.get(STRINGS[2]));
        int space = Integer.parseInt(flags.get(STRINGS[1]));
        boolean reverse = Boolean.parseBoolean(flags.get(STRINGS[3]));
        int scrollSize = scrollContent.length();
        List<String> scroll = new ArrayList<>();
        scroll.add(scrollContent);
        StringBuilder cache = new StringBuilder(scrollContent);
        String text = VariableBuilder.parseString(arg, data);
        for (int x = 0; x < text.length(); x++) {
            char ch = text.charAt(x);
            switch (ch) {
                case '§':
                    cache.insert(x, ch).insert(x + 1, text.charAt(x + 1));
                    x++;
                    break;
                default:
                    cache.insert(x, ch);
                    scroll.add(cache.toString());
            }
        }
        cache.delete(cache.length() - scrollContent.length(), cache.length());
        for (int x = 0, neg = 0; neg < chars; x++, neg++) {
            if (x % space == 0) {
                cache.append(scrollContent);
                scroll.add(cache.toString());
                cache.setLength(cache.length() - scrollSize);
            } else {
                scroll.add(cache.toString());
            }
        }
        if (reverse) {
            Collections.reverse(scroll);
        }
        return scroll;
    }
}

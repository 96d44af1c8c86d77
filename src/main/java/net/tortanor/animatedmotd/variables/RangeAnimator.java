package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.AnimationVariable;
import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RangeAnimator extends AnimationVariable.Animator {

    private static final String[] STRINGS = {decode("_\u00047K\u007f"), decode("Z\u0019-H"), decode("H\u0004"), decode("_\u00047K\u007f"), decode("J\n0")};

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public List<String> parse(String arg, Map<String, String> flags, PlayerData data) {
        List<String> result = new ArrayList<>();
        String var = flags.get(STRINGS[4]);
        if (flags.get(STRINGS[0]) != null) {
            for (int index = 0; index < Integer.parseInt(flags.get(STRINGS[3])); index++) {
                String temp = arg.replace(var, String.valueOf(index));
                result.add(VariableBuilder.parse(temp, data).get(0));
            }
        } else {
            int from = Integer.parseInt(flags.get(STRINGS[1]));
            int to = Integer.parseInt(flags.get(STRINGS[2]));
            for (int index = from; index <= to; index++) {
                String temp = arg.replace(var, String.valueOf(index));
                result.add(VariableBuilder.parse(temp, data).get(0));
            }
        }
        return result;
    }
}

package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.ReplaceVariable;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.Map;

public final class SubstringReplacer extends ReplaceVariable.Replacer {

  @Override
  public String parse(final String data, final Map<String, String> keysAndValues,
                      final PlayerData playerData) throws VariableBuilder.CancelParseSignal {
    int start = Integer.parseInt(keysAndValues.get(strings[0]));
    int end = Integer.parseInt(keysAndValues.get(strings[1]));
    if (start < 0 || end > data.length() || start > end) {
      throw VariableBuilder.CancelParseSignal.INSTANCE;
    }
    return data.substring(start, end);
  }

  private static final String[] strings;

  static {
    strings = new String[] {decode("\u0011SW,2"), decode("\u0007IR")};
  }

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int t = 0; t < chars.length; t++) {
      int key;
      switch (t % 5) {
        case 0:
          key = 98;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 70;
          break;
      }
      chars[t] ^= key;
    }
    return new String(chars).intern();
  }
}

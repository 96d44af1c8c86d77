/*
 * Looks up a Variable by the input text and picks which option value to parse it with, based on
 * whether the variable is ready and whether player data is present. The option names are built
 * once at class load by decode.
 */
package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.ReplaceVariable;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.Map;

public final class ConditionalReplacer extends ReplaceVariable.Replacer {
  @Override
  public String parse(final String data, final Map<String, String> keysAndValues,
                      final PlayerData playerData) throws VariableBuilder.CancelParseSignal {
    Variable variable = Variable.getVariables().get(data);
    // An unknown variable name cancels the parse.
    if (variable == null) {
      throw VariableBuilder.CancelParseSignal.INSTANCE;
    }
    // A ready variable with player data uses the option under strings[0]. A ready variable without
    // player data cancels.
    if (Variable.isReady(variable) && playerData != null) {
      return variable.parse(playerData, keysAndValues.get(strings[0]));
    }
    if (Variable.isReady(variable)) {
      throw VariableBuilder.CancelParseSignal.INSTANCE;
    }
    // Reached only when the variable is not ready, and playerData may be null here.
    return variable.parse(playerData, keysAndValues.get(strings[1]));
  }

  private static final String[] strings;

  static {
    strings = new String[] {decode("^%y#"), decode("O!o(")};
  }

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    // Each char is XORed with one of five keys picked by index mod 5, so index 7 uses 7 % 5 = 2,
    // key 28.
    for (int t = 0; t < chars.length; t++) {
      int key;
      switch (t % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 45;
          break;
      }
      chars[t] ^= key;
    }
    return new String(chars).intern();
  }
}

/*
 * Finds a Replacement in the registry by the input text and delegates to it, passing the player
 * data and the option value stored under key. An unknown name cancels the parse.
 */
package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.ReplaceVariable;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.Map;

public final class RegistryReplacer extends ReplaceVariable.Replacer {
  @Override
  public String parse(final String data, final Map<String, String> keysAndValues,
                      final PlayerData playerData) throws VariableBuilder.CancelParseSignal {
    if (Replacement.getRegistry().get(data) == null) {
      throw VariableBuilder.CancelParseSignal.INSTANCE;
    }
    // The registry is queried again here, not reused from the check above.
    return Replacement.getRegistry().get(data).replace(playerData, keysAndValues.get(key));
  }

  private static final String key;

  static {
    char[] data = "Za'".toCharArray();
    // The literal has three chars, so only the masks 59, 19 and 64 are applied. The key is
    // computed once, when the class loads.
    for (int i = 0, len = data.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 48;
          break;
        default:
          mask = 54;
          break;
      }
      data[i] ^= mask;
    }
    key = new String(data).intern();
  }
}

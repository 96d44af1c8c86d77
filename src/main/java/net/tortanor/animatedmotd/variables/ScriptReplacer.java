/*
 * Evaluates the input text with the script engine from ScriptEngineHolder and returns the result's
 * toString.
 */
package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.ReplaceVariable;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.Map;

import javax.script.ScriptException;

public final class ScriptReplacer extends ReplaceVariable.Replacer {
  @Override
  public String parse(final String data, final Map<String, String> keysAndValues,
                      final PlayerData playerData) throws VariableBuilder.CancelParseSignal {
    try {
      Object result = ScriptEngineHolder.getEngine().eval(data);
      // A null result and a ScriptException both cancel the parse. Other runtime exceptions are
      // not caught.
      if (result == null) {
        throw VariableBuilder.CancelParseSignal.INSTANCE;
      }
      return result.toString();
    } catch (ScriptException e) {
      throw VariableBuilder.CancelParseSignal.INSTANCE;
    }
  }
}

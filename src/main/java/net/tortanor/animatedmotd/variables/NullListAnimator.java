/*
 * Returns a frame list of null entries whose length is the input text parsed as an int.
 */
package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.AnimationVariable;
import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NullListAnimator extends AnimationVariable.Animator {

  @Override
  public List<String> parse(final String data, final Map<String, String> keysAndValues,
                            final PlayerData playerData) throws VariableBuilder.CancelParseSignal {
    List<String> results = new ArrayList<>();
    // The bound is reparsed on each pass. "3" gives three nulls, zero or a negative gives an empty
    // list, and non-numeric text throws NumberFormatException instead of cancelling.
    for (int i = 0; i < Integer.parseInt(data); i++) {
      results.add(null);
    }
    return results;
  }
}

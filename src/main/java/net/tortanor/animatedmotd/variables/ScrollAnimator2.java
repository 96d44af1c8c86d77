package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.AnimationVariable;
import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ScrollAnimator2 extends AnimationVariable.Animator {
  @Override
  public List<String> parse(final String data, final Map<String, String> keysAndValues, final PlayerData playerData) {
    String text = strings[3] + VariableBuilder.parseString(data, playerData);
    int spacing = Integer.parseInt(keysAndValues.get(strings[0]));
    int width = Integer.parseInt(keysAndValues.get(strings[2]));
    String order = keysAndValues.get(strings[1]);
    // every colour code takes two characters
    int prefixAdjustment = 0;
    for (int i = 0; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '\u00a7') {
        prefixAdjustment += 2;
      }
    }
    for (int i = 0; i < spacing; i++) {
      text += " ";
    }
    String repeated = text;
    while (repeated.length() < text.length() + spacing + prefixAdjustment + width) {
      repeated += text;
    }
    List<String> frames = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean afterColourCode = false;
    for (int i = 0, j = prefixAdjustment + width; i < text.length(); i++) {
      char c = repeated.charAt(i);
      if (c == '\u00a7') {
        // consecutive colour codes are collected, a new run replaces the old one
        if (!afterColourCode) {
          current.setLength(0);
        }
        current.append('\u00a7').append(repeated.charAt(i + 1));
        i++;
        afterColourCode = true;
      } else {
        afterColourCode = false;
        j++;
        while (repeated.charAt(j - 1) == '\u00a7') {
          j += 2;
        }
        frames.add(current + repeated.substring(i, j));
      }
    }
    boolean reversed = order.equalsIgnoreCase(strings[4]);
    if (reversed) {
      Collections.reverse(frames);
    }
    return frames;
  }

  private static final String[] strings;

  static {
    strings = new String[] {decode(".\u0004>\u0002\u00153\u0013"), decode("2\u0006;\u0004\u000e"), decode("*\u001d;\u0015\u0014"), decode(""), decode("/\u001d8\u0009\u0008")};
  }

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int t = 0; t < chars.length; t++) {
      int key;
      switch (t % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 95;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 124;
          break;
      }
      chars[t] ^= key;
    }
    return new String(chars).intern();
  }
}

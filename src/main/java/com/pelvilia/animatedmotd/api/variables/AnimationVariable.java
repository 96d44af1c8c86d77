/*
 * A variable that takes its settings from withArgument and withAction, then has parse turn them
 * into a list of lines. parse merges the named arguments into the caller's placeholder map, looks
 * up the text under a fixed key, and hands the text, the merged map and the player data to the
 * Animator. withAction has to be called before parse, because parse calls the animator directly.
 */
package com.pelvilia.animatedmotd.api.variables;

import java.util.List;
import java.util.Map;

public class AnimationVariable extends AbstractVariable{
	
	private Animator animator;
    private static final String TEXT_KEY;

    static {
        char[] chars = ">H;8".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TEXT_KEY = new String(chars).intern();
    }

    public AnimationVariable withAction(Animator animator) {
        this.animator = animator;
        return this;
    }

    public List<String> parse(Map<String, String> placeholders, PlayerData playerData) throws VariableBuilder.CancelParseSignal {
        int flag = VariableBuilder.flowFlag;
        if (flag != 0) {
            if (placeholders.size() != 0) {
                throw VariableBuilder.CancelParseSignal.INSTANCE;
            }
        } else if (placeholders.size() == 1) { //Detect if there even is a placeholder, if not throw
            if (arguments.size() != 0) {
                throw VariableBuilder.CancelParseSignal.INSTANCE;
            }
        }
        Object text = null;
        for (Map.Entry<String, String> namedArgument : namedArguments.entrySet()) {
            // with the flow flag set the placeholder map itself is taken as the text
            if (flag != 0) {
                text = placeholders;
                break;
            }
            // Existing placeholders win over named arguments with the same key. The merge writes
            // into the caller's map, so the added entries stay there after the call.
            if (!placeholders.containsKey(namedArgument.getKey())) {
                placeholders.put(namedArgument.getKey(), namedArgument.getValue());
            }
        }
        if (text == null) {
            // The lookup yields null when no entry has this key, and that null is passed on to the
            // animator.
            text = placeholders.get(TEXT_KEY);
        }
        return animator.parse((String) text, placeholders, playerData);
    }

	@Override
	public AnimationVariable withArgument(String argument) {
		this.arguments.add(argument);
		return this;
	}

	@Override
	public AnimationVariable withArgument(String name, String value) {
		this.namedArguments.put(name, value);
		return this;
	}

	@Override
	public AnimationVariable withArgument(String name, int value) {
		// The int is stored as its decimal string, so 20 becomes "20".
		this.namedArguments.put(name, String.valueOf(value));
		return this;
	}
    
	/**
	 * Implementations receive the looked-up text, the merged placeholder map and the player data.
	 * They may throw CancelParseSignal to cancel the parse.
	 */
	public abstract static class Animator {

		public abstract List<String> parse(String text, Map<String, String> variables, PlayerData playerData) throws VariableBuilder.CancelParseSignal;

	}

}

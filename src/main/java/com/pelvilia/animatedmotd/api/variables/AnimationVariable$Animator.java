package com.pelvilia.animatedmotd.api.variables;

import java.util.List;
import java.util.Map;

public abstract class AnimationVariable$Animator {

	public abstract List<String> parse(String text, Map<String, String> variables, PlayerData playerData) throws VariableBuilder$CancelParseSignal;

}

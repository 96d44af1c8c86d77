package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.tortanor.animatedmotd.core.AnimatedMotd;

/**
 * A condition on the pinging player that the conditional replacer chooses by: known or unknown.
 */
public final class Variable {

    private static final Map<String, Variable> variables = new HashMap<>();

    static {
        variables.put("known", new Variable(player -> player != null && player.isComplete()));
        variables.put("unknown", new Variable(player -> player == null || !player.isComplete()));
    }

    private final Predicate<PlayerData> condition;

    private Variable(Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    public static Map<String, Variable> getVariables() {
        return variables;
    }

    /**
     * @return whether players can be told apart yet: the player store is loaded
     */
    public static boolean isReady(Variable variable) {
        return AnimatedMotd.getInstance().getDataStore() != null;
    }

    /**
     * @return the text when the condition holds for the player, else nothing
     */
    public String parse(PlayerData player, String text) {
        return condition.test(player) && text != null ? text : "";
    }
}

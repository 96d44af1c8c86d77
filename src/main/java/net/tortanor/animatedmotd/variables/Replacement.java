/*
 * Keeps a static name-to-replacement map that the registry replacer looks up, and registerDefaults
 * fills it with player values and player counts. Player-based entries read the PlayerData passed
 * in and cancel parsing when there is no value, which leaves the variable as written. Count
 * entries read the environment on every call.
 */
package net.tortanor.animatedmotd.variables;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.HashMap;
import java.util.Map;

import net.tortanor.animatedmotd.core.AnimatedMotd;

/**
 * A value that the registry replacer puts in place of its name.
 */
public abstract class Replacement {

    /**
     * A plain HashMap shared by every caller. getRegistry returns this map itself, so puts made
     * through it change what later lookups see.
     */
    private static final Map<String, Replacement> registry = new HashMap<>();

    public static Map<String, Replacement> getRegistry() {
        return registry;
    }

    /**
     * @param argument the replacement's argument, or null
     */
    public abstract String replace(PlayerData player, String argument) throws VariableBuilder.CancelParseSignal;

    public static void registerDefaults() {
        // Calling registerDefaults again overwrites the same six keys rather than adding
        // duplicates.
        registry.put("player", player(player -> player.getName()));
        registry.put("uuid", player(player -> player.getUUID()));
        registry.put("address", player(player -> player.getAddress().getHostAddress()));
        registry.put("ping", player(player -> player.getPing()));
        registry.put("online", new Replacement() {
            @Override
            public String replace(PlayerData player, String server) {
                // The argument is the server name, or null without one. The tests expect arg=lobby
                // to count one player and arg=games none.
                return String.valueOf(AnimatedMotd.getInstance().getEnvironment().getOnlinePlayers(server));
            }
        });
        registry.put("max", new Replacement() {
            @Override
            public String replace(PlayerData player, String argument) {
                return String.valueOf(AnimatedMotd.getInstance().getEnvironment().getMaxPlayers());
            }
        });
    }

    // a value of the player; an unknown value leaves the variable as written
    private static Replacement player(java.util.function.Function<PlayerData, Object> value) {
        return new Replacement() {
            @Override
            public String replace(PlayerData player, String argument) throws VariableBuilder.CancelParseSignal {
                Object result = null;
                try {
                    // A null player, a null value, or an IllegalStateException from the getter all
                    // leave result null and end in the cancel signal.
                    result = player == null ? null : value.apply(player);
                } catch (IllegalStateException notConnected) {
                    // a stored player without a connection has no address
                }
                // Throwing the shared signal instead of returning an empty string keeps the whole
                // variable as written. With no player, {var:player} stays {var:player}.
                if (result == null)
                    throw VariableBuilder.CancelParseSignal.INSTANCE;
                return String.valueOf(result);
            }
        };
    }
}

/*
 * Registers core commands with the BungeeCord proxy by wrapping each one in a CommandWrapper and
 * handing it to the proxy plugin manager under the stored plugin, which owns the registration.
 */
package net.tortanor.animatedmotd.bungee;

import com.pelvilia.animatedmotd.bungee.AnimatedMOTD;

import net.tortanor.animatedmotd.core.status.command.Command;
import net.tortanor.animatedmotd.core.status.command.CommandRegistry;
import net.md_5.bungee.api.ProxyServer;

/**
 * BungeeCord command registrar
 */
public class CommandRegistrar implements CommandRegistry {

    private final AnimatedMOTD plugin;

    public CommandRegistrar(final AnimatedMOTD plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean registerCommand(Command command) {
        ProxyServer.getInstance().getPluginManager()
                .registerCommand(plugin, new CommandWrapper(command));
        // Returns true after every registration; nothing from the proxy call is checked.
        return true;
    }
}

/*
 * Adapts a core command to BungeeCord: it is registered under the core command's name, and each
 * execution passes the sender through a SenderWrapper along with the raw arguments.
 */
package net.tortanor.animatedmotd.bungee;

import net.tortanor.animatedmotd.core.status.command.Command;
import net.md_5.bungee.api.CommandSender;

/**
 * A BungeeCord command that runs a core command.
 */
public class CommandWrapper extends net.md_5.bungee.api.plugin.Command {

    private final Command command;

    public CommandWrapper(Command command) {
        super(command.getName());
        this.command = command;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        command.execute(new SenderWrapper(sender), args);
    }
}

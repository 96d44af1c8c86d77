/*
 * Registers "motdreloadall", which hands the whole reload, along with the sender, to the
 * environment's reloadAll; this class sends no output of its own.
 */
package net.tortanor.animatedmotd.commands;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class ReloadAllCommand extends Command {
    private static final String name = "motdreloadall";

    public ReloadAllCommand() {
        super(name);
    }

    @Override
    public void execute(MessageHandler sender, String... arguments) {
        AnimatedMotd.getInstance().getEnvironment().reloadAll(sender);
    }
}

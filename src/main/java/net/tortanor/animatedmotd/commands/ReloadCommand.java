/*
 * Registers "motdreload", which reloads the plugin and tells the sender whether it worked.
 */
package net.tortanor.animatedmotd.commands;

import java.util.logging.Level;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class ReloadCommand extends Command {

    private static final String[] messages = {
            "AnimatedMOTD could not be reloaded; see the console.",
            "AnimatedMOTD reloaded.",
            "Could not reload AnimatedMOTD",
            "motdreload"
    };

    public ReloadCommand() {
        super(messages[3]);
    }

    @Override
    public void execute(MessageHandler sender, String... arguments) {
        try {
            AnimatedMotd.getInstance().reload();
        } catch (Exception e) {
            sender.handle(messages[0]);
            AnimatedMotd.getInstance().getEnvironment().getLogger().log(Level.WARNING, messages[2], e);
            // Returning here keeps the success message from following a failure.
            return;
        }
        sender.handle(messages[1]);
    }
}

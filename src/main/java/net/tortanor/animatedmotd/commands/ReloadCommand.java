package net.tortanor.animatedmotd.commands;

import java.util.logging.Level;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class ReloadCommand extends Command {

    private static final String[] messages = {
            "",
            "",
            "",
            ""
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
            AnimatedMotd.getInstance().getPlugin().getLogger().log(Level.WARNING, messages[2], e);
        }
        sender.handle(messages[1]);
    }
}

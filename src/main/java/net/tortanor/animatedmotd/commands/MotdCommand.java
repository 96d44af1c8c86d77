package net.tortanor.animatedmotd.commands;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.PlayerLookup;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class MotdCommand extends Command {
    // Shared guard counter; the regular paths run while it is zero.
    public static int depth;
    private static final String[] messages = {
            "check",
            "animatedmotd",
            "A newer version of AnimatedMOTD is available: "
    };

    public MotdCommand() {
        super(messages[1]);
    }

    @Override
    public void execute(MessageHandler sender, String... args) {
        int flag = depth;
        boolean lookup;
        if (flag != 0) {
            lookup = args.length != 0;
        } else {
            lookup = args.length > 0 && args[0].equalsIgnoreCase(messages[0]);
        }
        if (lookup) {
            AnimatedMotd.getInstance().fetchPlayerLookup(new ResultCallback(this, sender));
        }
        if (!lookup || flag != 0) {
            reportMissing(sender, AnimatedMotd.getInstance().getPlayerLookup());
        }
        if (AnimatedMotd.reloadCount != 0) {
            depth = flag + 1;
        }
    }

    static void reportMissing(MessageHandler sender, PlayerLookup result) {
        int flag = depth;
        boolean present = result.getResult().isPresent();
        if (flag == 0) {
            if (!present) {
                return;
            }
            present = AnimatedMotd.getInstance().isEnabled();
            if (!present) {
                return;
            }
            present = result.isValid();
        }
        if (!present) {
            sender.handle(messages[2] + result.getResult().get());
        }
    }
}

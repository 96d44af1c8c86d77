/*
 * Handles the "animatedmotd" command, reporting when a newer release than the running one is
 * known. The shared depth counter selects the path. At zero, a first argument of "check" (in any
 * case) starts a fresh lookup whose result arrives through ResultCallback, and any other call
 * reports the cached VersionCheck.
 */
package net.tortanor.animatedmotd.commands;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.VersionCheck;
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
            AnimatedMotd.getInstance().fetchVersionCheck(new ResultCallback(this, sender));
        }
        if (!lookup || flag != 0) {
            reportNewerVersion(sender, AnimatedMotd.getInstance().getVersionCheck());
        }
        // The counter only advances once a reload has been counted, which moves later calls off
        // the zero-depth path.
        if (AnimatedMotd.reloadCount != 0) {
            depth = flag + 1;
        }
    }

    static void reportNewerVersion(MessageHandler sender, VersionCheck result) {
        int flag = depth;
        boolean present = result.getNewestVersion().isPresent();
        // On the zero path the message needs a known newest version, an enabled plugin and a
        // non-current result.
        if (flag == 0) {
            if (!present) {
                return;
            }
            present = AnimatedMotd.getInstance().isEnabled();
            if (!present) {
                return;
            }
            present = result.isCurrent();
        }
        if (!present) {
            sender.handle(messages[2] + result.getNewestVersion().get());
        }
    }
}

/*
 * Registers as motdreport and asks the core's debug reporter for a report on behalf of the sender;
 * the arguments are ignored.
 */
package net.tortanor.animatedmotd.commands;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class ReportCommand extends Command {

    public ReportCommand() {
        super("motdreport");
    }

    @Override
    public void execute(MessageHandler sender, String... arguments) {
        AnimatedMotd.getInstance().getDebugReporter().requestReport(sender);
    }
}

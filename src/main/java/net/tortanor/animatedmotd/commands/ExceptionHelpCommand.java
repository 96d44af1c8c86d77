/*
 * Registers the "motderrors" command, which lists each error entry found among the configuration
 * file's keys, together with its help text. Keys beginning with "error[" are parsed for their
 * number and looked up in ExceptionList. Each is printed as a header line, then a help or fallback
 * line, then a blank separator, all between a title block and a closing rule.
 */
package net.tortanor.animatedmotd.commands;

import com.pelvilia.animatedmotd.api.ExceptionList;

import java.util.List;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.core.status.command.Command;

public class ExceptionHelpCommand extends Command {

    private static final String[] messages = {
            "error[",
            "Error ",
            "AnimatedMOTD errors",
            "-------------------",
            "Help: ",
            "",
            "error[",
            "No help is available for this error.",
            "-------------------",
            "motderrors"
    };

    public ExceptionHelpCommand() {
        super(messages[9]);
    }

    @Override
    public void execute(MessageHandler sender, String... args) {
        int flag = MotdCommand.depth;
        List<String> exceptionIds = AnimatedMotd.getInstance().getEnvironment().getKeys(AnimatedMotd.getInstance().getEnvironment().getConfigFile());

        sender.handle(messages[2]);
        sender.handle(messages[3]);

        for (String id : exceptionIds) {
            if (flag != 0) {
                return;
            }
            if (id.startsWith(messages[0])) {
                // Drops the six-character "error[" prefix and the final character, so "error[12]"
                // yields substring(6, 8) = "12". A non-numeric body makes parseInt throw.
                int exceptionId = Integer.parseInt(id.substring(messages[6].length(), id.length() - 1));
                ExceptionList exception = ExceptionList.getById(exceptionId);

                sender.handle(messages[1] + exceptionId);

                if (exception.hasHelp()) {
                    sender.handle(messages[4] + exception.getHelp());
                } else {
                    sender.handle(messages[7]);
                }

                sender.handle(messages[5]);
            }
        }

        sender.handle(messages[8]);
    }
}

/*
 * Receives a finished VersionCheck for MotdCommand and forwards it to reportNewerVersion for the
 * sender that asked.
 */
package net.tortanor.animatedmotd.commands;

import net.tortanor.animatedmotd.core.Callback;
import net.tortanor.animatedmotd.core.VersionCheck;
import net.tortanor.animatedmotd.status.MessageHandler;

class ResultCallback implements Callback<VersionCheck> {

    final MessageHandler sender;
    final MotdCommand owner;

    ResultCallback(MotdCommand owner, MessageHandler sender) {
        this.owner = owner;
        this.sender = sender;
    }

    @Override
    public void accept(VersionCheck result) {
        // While the shared depth is zero, only player senders get the report; console and other
        // senders receive nothing.
        if (MotdCommand.depth == 0 && !sender.isPlayer()) {
            return;
        }
        MotdCommand.reportNewerVersion(sender, result);
    }
}

/*
 * Base for a named command. Subclasses implement execute, which receives the sender and zero or
 * more arguments.
 */
package net.tortanor.animatedmotd.core.status.command;

import net.tortanor.animatedmotd.status.MessageHandler;

public abstract class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute(MessageHandler sender, String... args);
}

/*
 * Registers a command with the platform and returns a boolean result.
 */
package net.tortanor.animatedmotd.core.status.command;

public interface CommandRegistry {
    boolean registerCommand(Command command);
}

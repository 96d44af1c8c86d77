package net.tortanor.animatedmotd.status;

public interface MessageHandler {
    /**
     * Handle a message
     *
     * @param message the message to be processed
     */
    void handle(String message);

    /**
     * @return whether the messages go to a player
     */
    boolean isPlayer();

    /**
     * @param permission a permission
     * @return whether the sender has it
     */
    boolean hasPermission(String permission);

}

package net.tortanor.animatedmotd.status;

public interface MessageHandler {
    /**
     * Handle a message
     *
     * @param message the message to be processed
     */
    void handle(String message);

    /**
     * @return whether this handler is active
     */
    boolean isActive();

    /**
     * Can this messageHandler handle this message
     *
     * @param message a message
     * @return true if can handle
     */
    boolean canHandle(String message);

}

package net.tortanor.animatedmotd.playercount;

/**
 * Used to count players on the proxy.
 */
public interface PlayerCounter {
    int countPlayers(String server);
}

package net.tortanor.animatedmotd.core;

/**
 * No version check was made, or it failed.
 */
public final class EmptyPlayerLookup extends PlayerLookup {

    public static final EmptyPlayerLookup INSTANCE = new EmptyPlayerLookup();

    private EmptyPlayerLookup() {
        super(null, null);
    }
}

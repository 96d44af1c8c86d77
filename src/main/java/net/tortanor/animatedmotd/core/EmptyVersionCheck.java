package net.tortanor.animatedmotd.core;

/**
 * No version check was made, or it failed.
 */
public final class EmptyVersionCheck extends VersionCheck {

    public static final EmptyVersionCheck INSTANCE = new EmptyVersionCheck();

    private EmptyVersionCheck() {
        super(null, null);
    }
}

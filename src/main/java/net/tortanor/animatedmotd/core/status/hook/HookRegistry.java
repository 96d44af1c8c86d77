package net.tortanor.animatedmotd.core.status.hook;

import net.tortanor.animatedmotd.core.listener.PingListener;

/**
 * Hands the platform's ping and login events to a listener.
 */
public interface HookRegistry {
    void register(PingListener listener);
}

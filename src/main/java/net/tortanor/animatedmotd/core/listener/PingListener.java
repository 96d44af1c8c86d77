/*
 * Forwards the platform's ping and login events to the shared plug-in instance, which does the
 * work. It keeps no state of its own, so one listener can serve every hook.
 */
package net.tortanor.animatedmotd.core.listener;

import java.net.InetAddress;
import java.util.UUID;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.status.response.PingResponse;
import net.tortanor.animatedmotd.status.PingHandler;

/**
 * What the platform hooks call for pings and logins.
 */
public class PingListener {

    public boolean isAnimated(PingHandler handler) {
        // A ping is animated only when the host it asked for is one the instance allows.
        return AnimatedMotd.getInstance().isAllowedHost(handler.getHost());
    }

    public void onPing(PingHandler handler, PingResponse<?> response) {
        AnimatedMotd.getInstance().handlePing(handler, response);
    }

    public void onPingPacket(PingHandler handler, long time) {
        AnimatedMotd.getInstance().ping(handler.getAddress(), handler.getHost(), time);
    }

    public void onLogin(String name, UUID uuid, InetAddress address) {
        // A login asks the image cache for that player's image by name, UUID and address.
        AnimatedMotd.getInstance().getImageCache().request(name, uuid, address);
    }
}

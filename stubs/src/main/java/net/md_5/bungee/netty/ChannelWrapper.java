// Stand-in for the proxy's wrapper of a client's netty channel (the proxy is not served by any registry).
package net.md_5.bungee.netty;

import io.netty.channel.Channel;

public class ChannelWrapper {

    private final Channel channel;

    public ChannelWrapper(Channel channel) {
        this.channel = channel;
    }

    public Channel getHandle() {
        return channel;
    }
}

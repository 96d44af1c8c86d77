/*
 * Bridges BungeeCord to the core ping listener. For an animated ping it holds the event open until
 * the client's connection closes, and inserts a channel handler ahead of the proxy's inbound
 * handler so the ping packet reaches the listener instead of the proxy. Logins are forwarded with
 * name, unique id and address.
 */
package net.tortanor.animatedmotd.bungee;

import com.pelvilia.animatedmotd.bungee.AnimatedMOTD;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.tortanor.animatedmotd.core.listener.PingListener;
import net.tortanor.animatedmotd.core.status.hook.HookRegistry;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.PingPacket;

/**
 * Hands BungeeCord's ping and login events, and the client's ping packet, to the listener.
 */
public class ListenerRegistry implements HookRegistry, Listener {

    /**
     * Name of the pipeline handler that the interceptor is placed before.
     */
    private static final String BOSS_HANDLER = "inbound-boss";

    private final AnimatedMOTD plugin;
    /**
     * Set by register; events only arrive after that, since the listener is registered there.
     */
    private PingListener listener;

    public ListenerRegistry(AnimatedMOTD plugin) {
        this.plugin = plugin;
    }

    @Override
    public void register(PingListener listener) {
        this.listener = listener;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }

    @EventHandler
    public void onPing(ProxyPingEvent event) {
        InitialHandler handler = (InitialHandler) event.getConnection();
        StatusResponder responder = new StatusResponder(handler);
        // Non-animated pings are left entirely to the proxy.
        if (!listener.isAnimated(responder))
            return;
        // the proxy answers itself only while the connection is open: it is closed after the pong
        event.registerIntent(plugin);
        Channel channel = responder.getChannel();
        channel.closeFuture().addListener(future -> event.completeIntent(plugin));
        channel.pipeline().addBefore(BOSS_HANDLER, plugin.getDescription().getName(), new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext context, Object message) {
                // The ping packet is consumed: its time goes to the listener, and the wrapper is
                // released instead of passed on, so the proxy never answers it. Anything else
                // flows on unchanged.
                if (message instanceof PacketWrapper && ((PacketWrapper) message).packet instanceof PingPacket) {
                    listener.onPingPacket(responder, ((PingPacket) ((PacketWrapper) message).packet).getTime());
                    ((PacketWrapper) message).trySingleRelease();
                } else {
                    context.fireChannelRead(message);
                }
            }
        });
        // Called after the interceptor is installed, so a ping packet sent during playback is
        // already caught.
        listener.onPing(responder, new PingBuilder(handler.getListener(), handler.getVersion()));
    }

    @EventHandler
    public void onLogin(LoginEvent event) {
        PendingConnection connection = event.getConnection();
        listener.onLogin(connection.getName(), connection.getUniqueId(), connection.getAddress().getAddress());
    }
}

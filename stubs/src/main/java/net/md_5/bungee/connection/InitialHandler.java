// Stand-in for the proxy's pending connection of one client (the proxy is not served by any registry): its packets
// to the client are printed, and its netty channel is an EmbeddedChannel whose last handler answers as the proxy does.
package net.md_5.bungee.connection;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.PingPacket;
import net.md_5.bungee.protocol.packet.StatusResponse;

public class InitialHandler implements PendingConnection {

    public static final int PROTOCOL = 767;

    public final CountDownLatch answered = new CountDownLatch(1);
    public final CountDownLatch finished = new CountDownLatch(1);
    private final ChannelWrapper ch;
    private final ListenerInfo listener;
    private final InetSocketAddress address;
    private final Handshake handshake;
    private final String name;
    private UUID uniqueId;
    private final String tag;
    private final long start = System.currentTimeMillis();

    public InitialHandler(ListenerInfo listener, InetSocketAddress address, String host, String name, UUID uniqueId) {
        this.listener = listener;
        this.address = address;
        this.handshake = new Handshake(PROTOCOL, host, 25565, 1);
        this.name = name;
        this.uniqueId = uniqueId;
        this.tag = "[ping " + address.getAddress().getHostAddress() + ":" + address.getPort() + "] ";
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast("inbound-boss", new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext context, Object message) {
                DefinedPacket packet = ((PacketWrapper) message).packet;
                if (packet instanceof PingPacket) {
                    unsafe().sendPacket(new PingPacket(((PingPacket) packet).getTime()));
                    disconnect("");
                }
            }
        });
        this.ch = new ChannelWrapper(channel);
    }

    public io.netty.channel.Channel getChannel() {
        return ch.getHandle();
    }

    public String getTag() {
        return tag;
    }

    private void print(String text) {
        System.out.println(tag + "+" + (System.currentTimeMillis() - start) + "ms " + text);
        answered.countDown();
    }

    public Handshake getHandshake() {
        return handshake;
    }

    @Override
    public int getVersion() {
        // Fixed in this stub; BungeeCord returns the protocol version sent in the client's
        // handshake.
        return PROTOCOL;
    }

    @Override
    public InetSocketAddress getVirtualHost() {
        return InetSocketAddress.createUnresolved(handshake.getHost(), handshake.getPort());
    }

    @Override
    public ListenerInfo getListener() {
        return listener;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public SocketAddress getSocketAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getUUID() {
        return uniqueId == null ? null : uniqueId.toString().replace("-", "");
    }

    @Override
    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean isOnlineMode() {
        // Always true in this stub, unlike BungeeCord, which reports the connection's own
        // online-mode setting.
        return true;
    }

    @Override
    public void setOnlineMode(boolean onlineMode) {
        // Throws in this stub; BungeeCord stores the value while the login is still at the
        // username stage.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLegacy() {
        // Always false here; BungeeCord reports whether the client connected with the legacy
        // protocol.
        return false;
    }

    @Override
    public boolean isTransferred() {
        return false;
    }

    @Override
    public CompletableFuture<byte[]> retrieveCookie(String cookie) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<byte[]> sendData(String channel, byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(String reason) {
        if (ch.getHandle().isOpen())
            print("disconnect " + reason);
        // The stub only prints and closes; BungeeCord first sends the reason in a kick packet
        // where the protocol state allows it.
        ch.getHandle().close();
        finished.countDown();
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        disconnect(BaseComponent.toLegacyText(reason));
    }

    @Override
    public void disconnect(BaseComponent reason) {
        disconnect(reason.toLegacyText());
    }

    @Override
    public boolean isConnected() {
        return ch.getHandle().isOpen();
    }

    @Override
    public Connection.Unsafe unsafe() {
        return new Connection.Unsafe() {
            @Override
            public void sendPacket(DefinedPacket packet) {
                // Packets are printed here, not written to the channel as BungeeCord does.
                if (packet instanceof StatusResponse)
                    print("status " + ((StatusResponse) packet).getResponse());
                else if (packet instanceof PingPacket)
                    print("pong " + ((PingPacket) packet).getTime());
                else
                    print(String.valueOf(packet));
            }

            @Override
            public void sendPacketQueued(DefinedPacket packet) {
                sendPacket(packet);
            }
        };
    }
}

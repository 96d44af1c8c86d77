package net.tortanor.animatedmotd.bungee;

import com.google.gson.Gson;

import io.netty.channel.Channel;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.logging.Level;

import net.tortanor.animatedmotd.core.ReflectionUtil;
import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.status.PingHandler;
import net.tortanor.animatedmotd.core.status.response.PingResponse;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.PingPacket;
import net.md_5.bungee.protocol.packet.StatusResponse;

/**
 * PingHandler implementation for bungee
 */
public class StatusResponder extends PingHandler {

    private static final Field channelField;
    private static final String[] messages;
    public static boolean bypassed;

    private final InitialHandler handler;
    private final Gson gson;
    private final String host;

    public StatusResponder(InitialHandler handler) {
        this.handler = handler;
        this.gson = handler.getVersion() == 4 ? BungeeCord.getInstance().gsonLegacy : BungeeCord.getInstance().gson;
        this.host = handler.getHandshake().getHost();
    }

    @Override
    public void markSent(PingResponse<?> response) {
        super.markSent(response);
        handler.unsafe().sendPacket(new StatusResponse(gson.toJson(response.getPing())));
    }

    @Override
    public void send(PingSession session, boolean withStatus) {
        if (bypassed) {
            return;
        }
        if (withStatus) {
            handler.unsafe().sendPacket(new StatusResponse(gson.toJson(fillResponse(
                    new PingBuilder(handler.getListener(), handler.getVersion()),
                    session
            ).getPing())));
        }
        handler.unsafe().sendPacket(new PingPacket(getStartTime()));
        handler.disconnect(messages[1]);
    }

    @Override
    public InetSocketAddress getAddress() {
        return handler.getAddress();
    }

    @Override
    public int getProtocolVersion() {
        return handler.getVersion();
    }

    @Override
    public InetAddress getHost() {
        return resolveAddress(handler);
    }

    public InitialHandler getHandler() {
        return handler;
    }

    public static InetAddress resolveAddress(final InitialHandler handler) {
        try {
            InetSocketAddress host = handler.getVirtualHost();
            if (!bypassed) {
                if (host == null) {
                    ProxyServer.getInstance().getLogger().log(Level.SEVERE, messages[0], handler);
                }
                host = handler.getVirtualHost();
            }
            return InetAddress.getByName(host.getHostName());
        } catch (Exception e) {
            try {
                return InetAddress.getLocalHost();
            } catch (Exception e2) {
                return InetAddress.getLoopbackAddress();
            }
        }
    }

    @Override
    public boolean isOnline() {
        return getChannel().isOpen();
    }

    public Channel getChannel() {
        return ReflectionUtil.getFieldValue(handler, channelField, ChannelWrapper.class).getHandle();
    }

    @Override
    public String getHostName() {
        return host;
    }

    static {
        messages = new String[] {
                decode("n\u0018\u00114+R\u0003D#.\u0000\u001f^16\u0000\u0011^0b[GL"),
                decode("p\u001e_%bC\u0018\\2.E\u0003T"),
        };
        channelField = ReflectionUtil.getField(decode("C\u001f"), InitialHandler.class, false);
        channelField.setAccessible(true);
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char)(chars[i] ^ 0x20);
                    continue;
                }
                case 1: {
                    chars[i] = (char)(chars[i] ^ 0x77);
                    continue;
                }
                case 2: {
                    chars[i] = (char)(chars[i] ^ 0x31);
                    continue;
                }
                case 3: {
                    chars[i] = (char)(chars[i] ^ 0x42);
                    continue;
                }
                default: {
                    chars[i] = (char)(chars[i] ^ 0x42);
                    continue;
                }
            }
        }
        return new String(chars).intern();
    }

}

/*
 * Builds a BungeeCord ServerPing status reply that callers then adjust through the PingResponse
 * setters. The constructor fills in defaults: a version name made of the proxy name plus its game
 * version, the client's protocol, player counts from the listener's maximum and the proxy's online
 * count with no sample, the listener MOTD and the configured favicon. The player setters first
 * call ensurePlayers, so the Players holder exists before it is changed. getPing hands back the
 * same mutable ServerPing for serialization.
 */
package net.tortanor.animatedmotd.bungee;

import java.awt.image.BufferedImage;
import java.util.AbstractMap;
import java.util.Map;
import java.util.UUID;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.status.response.PingResponse;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.config.ListenerInfo;

/**
 * Implementation of {@link PingResponse} for Bungee
 */
public class PingBuilder implements PingResponse<ServerPing> {

    /**
     * One random id, made once when the class loads, shared by every sample entry of every ping,
     * so entries differ only by name.
     */
    private static final UUID sampleId = UUID.randomUUID();

    private final ServerPing ping;

    public PingBuilder(final ListenerInfo listenerInfo, int protocol) {
        this.ping = new ServerPing(
                new ServerPing.Protocol(
                        ProxyServer.getInstance().getName() + " " + ProxyServer.getInstance().getGameVersion(),
                        protocol
                ),
                new ServerPing.Players(
                        listenerInfo.getMaxPlayers(),
                        ProxyServer.getInstance().getOnlineCount(),
                        null
                ),
                listenerInfo.getMotd(),
                BungeeCord.getInstance().config.getFaviconObject()
        );
        // Each construction while StatusResponder.bypassed is set adds one to the shared
        // AnimatedMotd.reloadCount.
        if (StatusResponder.bypassed) {
            AnimatedMotd.reloadCount++;
        }
    }

    @Override
    public void setDescription(String description) {
        ping.setDescription(description);
    }

    @Override
    public void setFavicon(BufferedImage favicon) {
        ping.setFavicon(Favicon.create(favicon));
    }

    @Override
    public void setVersion(String version, int protocol) {
        ping.setVersion(
                new ServerPing.Protocol(version, protocol)
        );
    }

    @Override
    public void setSample(String[] sample) {
        // While bypassed, the given names are ignored and the sample is set to an empty array.
        if (StatusResponder.bypassed) {
            ping.getPlayers().setSample(new ServerPing.PlayerInfo[0]);
            return;
        }
        ensurePlayers();
        if (sample != null) {
            // Each name becomes one PlayerInfo; for example {"a","b"} gives two entries that both
            // carry sampleId.
            ServerPing.PlayerInfo[] playerInfo = new ServerPing.PlayerInfo[sample.length];
            for (int i = 0; i < sample.length; i++) {
                playerInfo[i] = new ServerPing.PlayerInfo(sample[i], sampleId);
            }
            ping.getPlayers().setSample(playerInfo);
            return;
        }
        // A null sample also gives an empty array rather than a null sample.
        ping.getPlayers().setSample(new ServerPing.PlayerInfo[0]);
    }

    @Override
    public Map.Entry<String, Integer> getVersionInfo() {
        // Reads the current version back, so it reflects any earlier setVersion call.
        return new AbstractMap.SimpleEntry<>(ping.getVersion().getName(), ping.getVersion().getProtocol());
    }

    @Override
    public ServerPing getPing() {
        return this.ping;
    }

    @Override
    public void setOnline(int online) {
        ensurePlayers();
        ping.getPlayers().setOnline(online);
    }

    @Override
    public void setMax(int max) {
        ensurePlayers();
        ping.getPlayers().setMax(max);
    }

    private void ensurePlayers() {
        // Creates a 0/0 holder with an empty sample when none exists. While bypassed it replaces
        // the holder on every call, which drops online, max and sample values set before.
        if (StatusResponder.bypassed || ping.getPlayers() == null) {
            ping.setPlayers(new ServerPing.Players(0, 0, new ServerPing.PlayerInfo[0]));
        }
    }
}

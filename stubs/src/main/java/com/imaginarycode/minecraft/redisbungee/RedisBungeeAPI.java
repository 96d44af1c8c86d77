// Stand-in for RedisBungee's API: it counts the stand-in proxy's own servers and players.
package com.imaginarycode.minecraft.redisbungee;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class RedisBungeeAPI {

    private final ProxyServer proxy;

    RedisBungeeAPI(ProxyServer proxy) {
        this.proxy = proxy;
    }

    /**
     * Unlike RedisBungee, which sums players over all linked proxies, this counts only one proxy.
     */
    public int getPlayerCount() {
        return proxy.getOnlineCount();
    }

    public Set<String> getAllServers() {
        return new HashSet<>(proxy.getServers().keySet());
    }

    public Set<UUID> getPlayersOnServer(String server) {
        Set<UUID> players = new HashSet<>();
        for (ProxiedPlayer player : proxy.getServerInfo(server).getPlayers())
            players.add(player.getUniqueId());
        return players;
    }
}

/*
 * Counts players through the proxy API, either on one named backend server or across the whole
 * proxy.
 */
package net.tortanor.animatedmotd.playercount;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

/**
 * Counts players using default methods
 */
public class BungeePlayerCounter implements PlayerCounter {

    public static boolean bypassCount;

    @Override
    public int countPlayers(String server) {
        ServerInfo info = ProxyServer.getInstance().getServerInfo(server);

        // An unknown or null server name falls back to the proxy-wide online count; while
        // bypassCount is set, the server's own player list is used without that fallback.
        int count = !bypassCount && info == null ?
                ProxyServer.getInstance().getOnlineCount() : info.getPlayers().size();

        if (bypassCount) {
            // Each count taken while bypassCount is set adds one to AnimatedMotd.reloadCount.
            AnimatedMotd.reloadCount++;
        }
        return count;
    }
}

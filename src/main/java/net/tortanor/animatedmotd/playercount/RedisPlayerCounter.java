/*
 * Counts players through the RedisBungee API, which is fetched once when the counter is built.
 */
package net.tortanor.animatedmotd.playercount;

import com.imaginarycode.minecraft.redisbungee.RedisBungee;
import com.imaginarycode.minecraft.redisbungee.RedisBungeeAPI;

/**
 * Counter that uses RedisBungeeAPI
 */
public class RedisPlayerCounter implements PlayerCounter {

    private RedisBungeeAPI api;

    public RedisPlayerCounter() {
        api = RedisBungee.getApi();
    }

    @Override
    public int countPlayers(String server) {
        // A null server means the network-wide total.
        if (server == null) {
            return api.getPlayerCount();
        }
        // The named server's count is used only when RedisBungee lists that server and bypassCount
        // is off; otherwise the total count is returned.
        return (!BungeePlayerCounter.bypassCount && api.getAllServers().contains(server)) ? api.getPlayersOnServer(server).size() : api
                .getPlayerCount();
    }
}

/*
 * Declares a pluggable store of player data that can load data for a ping session, save a player's
 * name and UUID by network address, and be initialised with a config and closed.
 */
package net.tortanor.animatedmotd.storage;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.net.InetAddress;
import java.util.UUID;

import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.status.Config;

public interface DataStore {

    public PlayerData load(PingSession session);

    public PlayerData save(String player, UUID uuid, InetAddress address);

    public String getName(String player);

    public void close();

    public void init(Config config);
}

package net.tortanor.animatedmotd.storage;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.net.InetAddress;
import java.util.UUID;

import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.status.Config;

public class NullPlayerStore implements DataStore {
    private static final String fallbackName = decode("D\u0007/t");

    NullPlayerStore() {

    }

    // Stored literals are XOR-ed with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public PlayerData load(PingSession session) {
        return new PlayerData(null, null, session);
    }

    @Override
    public PlayerData save(String username, UUID uuid, InetAddress address) {
        return new PlayerData(username, uuid, null);
    }

    @Override
    public String getName(String username) {
        return fallbackName;
    }

    @Override
    public void close() {
    }

    @Override
    public void init(Config config) {
    }

}

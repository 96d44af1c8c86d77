package net.tortanor.animatedmotd.storage;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.UUID;
import java.util.logging.Level;

import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.Config;

public class FileDataStore implements DataStore {

    private static final String[] STRINGS = {decode("H\u0000#:"), decode("m\u0006:3X\u000e\u0007 +\u001c\\\u000c.;\u001cZ\u0001*\u007fOZ\u0006=:X\u000e\u0019#>EK\u001bo0Z\u000e\u0012\u007f\""), decode("^\u0005.&Y\\\u001a"), decode("m\u0006:3X\u000e\u0007 +\u001c]\u001d -Y\u000e\u001d':\u001c^\u0005.&Y\\I4oA")};

    private File directory;

    FileDataStore() {
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void init(Config config) {
        directory = new File(AnimatedMotd.getInstance().getEnvironment().getDataFolder(), STRINGS[2]);
        if (!directory.exists()) {
            directory.mkdir();
        }
    }

    @Override
    public String getName(String player) {
        return STRINGS[0];
    }

    @Override
    public void close() {

    }

    private File getAddressFile(InetAddress address) {
        return new File(directory, address.getHostAddress());
    }

    @Override
    public PlayerData load(PingSession session) {
        File file = getAddressFile(session.getAddress());
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                return new PlayerData(reader.readLine(), UUID.fromString(reader.readLine()), session);
            } catch (Exception e) {
                AnimatedMotd.getInstance().getEnvironment().getLogger().log(Level.WARNING, STRINGS[1], session.getAddress().getHostAddress());
            }
        }
        return new PlayerData(null, null, session);
    }

    @Override
    public PlayerData save(String player, UUID uuid, InetAddress address) {
        File file = getAddressFile(address);
        // a later login from the same address replaces the stored player
        try {
            file.createNewFile();
            try (PrintStream stream = new PrintStream(new FileOutputStream(file))) {
                stream.println(player);
                stream.println(uuid.toString());
            }
        } catch (IOException e) {
            AnimatedMotd.getInstance().getEnvironment().getLogger().log(Level.WARNING, STRINGS[3], player);
        }
        return new PlayerData(player, uuid, null);
    }


}

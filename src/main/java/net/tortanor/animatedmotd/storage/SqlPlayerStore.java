package net.tortanor.animatedmotd.storage;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.logging.Level;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.animation.Flags;
import net.tortanor.animatedmotd.status.Config;

public class SqlPlayerStore implements DataStore {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    private Connection connection;

    SqlPlayerStore() {}

    // Stored literals are XOR-ed with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void createTable() {
        try (final Statement statement = this.connection
                .createStatement()) {
            statement
                    .executeUpdate(strings[3]);
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[2], e);
        }
    }

    @Override
    public PlayerData load(Flags flags) {
        try (final PreparedStatement statement = this.connection
                .prepareStatement(strings[22])) {
            statement.setString(1, flags.getAddress().getHostAddress());
            final ResultSet data = statement.executeQuery();
            if (data.next()) {
                return new PlayerData(data.getString(strings[25]),
                        UUID.fromString(data.getString(strings[23])), flags);
            }
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[24], e);
        }
        return new PlayerData(null, null, flags);
    }

    @Override
    public String getName(String username) {
        try (final PreparedStatement statement = this.connection
                .prepareStatement(strings[19])) {
            statement.setString(1, username);
            final ResultSet data = statement.executeQuery();
            if (data.next()) {
                return data.getString(strings[21]);
            }
        } catch (SQLException ignored) {

        }
        return strings[20];
    }

    @Override
    public PlayerData save(String username, UUID uuid, InetAddress address) {
        try (final PreparedStatement statement = this.connection
                .prepareStatement(strings[0])) {
            statement.setString(1, address.getHostAddress());
            statement.setString(2, uuid.toString());
            statement.setString(3, username);
            statement.executeUpdate();
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[1], e);
        }
        return new PlayerData(username, uuid, null);
    }

    @Override
    public void close() {
        try {
            if (this.connection != null
                    && !this.connection.isClosed()) {
                this.connection.close();
            }
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[4], e);
        }
    }

    @Override
    public void init(Config config) {
        String engine = config.getString(strings[6]);
        try {
            if (engine.equalsIgnoreCase(strings[5])) {
                Class.forName(strings[11]);
                this.connection = DriverManager.getConnection(String.format(strings[12],
                        config.getString(strings[14]),
                        config.getInt(strings[16]),
                        config.getString(strings[15])),
                        config.getString(strings[13]),
                        config.getString(strings[9]));
            } else {
                Class.forName(strings[18]);
                final File file = new File(AnimatedMotd.getInstance().getPlugin()
                        .getDataFolder(), config.getString(strings[17]));
                this.connection = DriverManager
                        .getConnection(strings[7] + file.getPath());
            }
        } catch (ClassNotFoundException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[10], e);
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getPlugin().getLogger()
                    .log(Level.SEVERE, strings[8], e);
        }
        this.createTable();
    }

}

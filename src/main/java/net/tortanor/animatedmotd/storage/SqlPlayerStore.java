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
import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.status.Config;

public class SqlPlayerStore implements DataStore {
    private static final String[] strings = {
            decode("Kg1\u0012#ZgA\u0017,MmA?\u000cpO\u0000*\u0007}O\u000e*\u0006FR\r?\u001b|P\u0012~JxF\u0005,\u0007jQM~\u0017lK\u0005rBwC\u000c;K9t \u00127\\qAv]5\u0002^rB&\u000b"), decode("ZM\u00142\u00069L\u000e*BjV\u000e,\u00079CA.\u000ex[\u0004,"), decode("ZM\u00142\u00069L\u000e*BzP\u0004?\u0016|\u0002\u00156\u00079R\r?\u001b|PA*\u0003{N\u0004"), decode("Zp$\u001f6\\\u00025\u001f UgA\u0017$9l.\nB\\z(\r6J\u0002\u00000\u000btC\u0015;\u0006tM\u0015:=iN\u0000'\u0007kQAv\u0003}F\u0013;\u0011j\u00027\u001f0Zj \u000cJ-\u0017H~,VvA\u00107UnA\u000e0Po \u000c;9i$\u0007N9W\u00147\u00069a)\u001f01\u0011WwBWm5~,Ln-rBwC\u000c;BOc3\u001d*XpIoT0\u0002/\u001169l4\u0012.0"), decode("ZM\u00142\u00069L\u000e*BzN\u000e-\u00079V\u0009;BiN\u0000'\u0007k\u0002\u0012*\rkG"),
            decode("t[\u0012/\u000e"), decode("|L\u00067\u000c|"), decode("sF\u0003=XjS\r7\u0016|\u0018"), decode("ZM\u00142\u00069L\u000e*BzM\u000f0\u0007zVA*\r9V\u0009;BiN\u0000'\u0007k\u0002\u0005?\u0016x@\u0000-\u0007"), decode("iC\u0012-\u0015vP\u0005"),
            decode("WMA:\u0010pT\u0004,B\u007fM\u0013~\u0016qGA.\u000ex[\u0004,B}C\u0015?\u0000xQ\u0004"), decode("vP\u0006p\u000fxP\u0008?\u0006{\u000c\u000b:\u0000z\u000c%,\u000boG\u0013"), decode("sF\u0003=XtC\u00137\u0003}@[qM<Q[{\u00066\u0007\u0012"), decode("lQ\u0004,"), decode("qM\u0012*"),
            decode("}C\u0015?\u0000xQ\u0004"), decode("iM\u0013*"), decode("\u007fK\r;"), decode("vP\u0006p\u0011hN\u0008*\u00077h%\u001c!"), decode("Jg-\u001b!M\u0002\u000f?\u000f|\u0002'\u000c-T\u0002\u00000\u000btC\u0015;\u0006tM\u0015:=iN\u0000'\u0007kQA\u0009*\\p$~\u000cxO\u0004~_9\u001d"),
            decode("lL\n0\rnL"), decode("wC\u000c;"), decode("Jg-\u001b!M\u0002\u0014+\u000b}\u000eA0\u0003tGA\u00180VoA?\u000cpO\u0000*\u0007}O\u000e*\u0006FR\r?\u001b|P\u0012~5Qg3\u001bBxF\u0005,\u0007jQAcB&"), decode("lW\u0008:"), decode("ZM\u00142\u00069L\u000e*BuM\u0000:Bx\u0002\u00112\u0003`G\u0013"),
            decode("wC\u000c;")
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
            AnimatedMotd.getInstance().getEnvironment().getLogger()
                    .log(Level.SEVERE, strings[2], e);
        }
    }

    @Override
    public PlayerData load(PingSession session) {
        // a database that init could not reach leaves no connection: nobody is known
        if (this.connection == null) {
            return new PlayerData(null, null, session);
        }
        try (final PreparedStatement statement = this.connection
                .prepareStatement(strings[22])) {
            statement.setString(1, session.getAddress().getHostAddress());
            final ResultSet data = statement.executeQuery();
            if (data.next()) {
                return new PlayerData(data.getString(strings[25]),
                        UUID.fromString(data.getString(strings[23])), session);
            }
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getEnvironment().getLogger()
                    .log(Level.SEVERE, strings[24], e);
        }
        return new PlayerData(null, null, session);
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
        if (this.connection == null) {
            return new PlayerData(username, uuid, null);
        }
        try (final PreparedStatement statement = this.connection
                .prepareStatement(strings[0])) {
            statement.setString(1, address.getHostAddress());
            statement.setString(2, uuid.toString());
            statement.setString(3, username);
            statement.executeUpdate();
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getEnvironment().getLogger()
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
            AnimatedMotd.getInstance().getEnvironment().getLogger()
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
                final File file = new File(AnimatedMotd.getInstance().getEnvironment()
                        .getDataFolder(), config.getString(strings[17]));
                this.connection = DriverManager
                        .getConnection(strings[7] + file.getPath());
            }
        } catch (ClassNotFoundException e) {
            AnimatedMotd.getInstance().getEnvironment().getLogger()
                    .log(Level.SEVERE, strings[10], e);
            return;
        } catch (SQLException e) {
            AnimatedMotd.getInstance().getEnvironment().getLogger()
                    .log(Level.SEVERE, strings[8], e);
            return;
        }
        this.createTable();
    }

}

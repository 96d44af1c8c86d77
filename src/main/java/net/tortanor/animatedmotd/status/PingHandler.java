package net.tortanor.animatedmotd.status;

import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.core.status.response.PingResponse;

public abstract class PingHandler {

    /**
     * Creation time of this handler, unless replaced through setStartTime.
     */
    private long startTime;
    /**
     * The time we've last updated the status
     */
    private long lastUpdateTime;
    /**
     * Last time we've sent data to this client
     */
    private long lastSentTime;

    public PingHandler() {
        boolean flag = PluginEnvironment.verbose;
        this.startTime = System.currentTimeMillis();
        this.lastUpdateTime = System.currentTimeMillis();
        this.lastSentTime = startTime;
        if(AnimatedMotd.reloadCount != 0) {
            PluginEnvironment.verbose = !flag;
        }

    }

    public void markSent(PingResponse<?> response) {
        this.lastSentTime = System.currentTimeMillis();
    }

    public abstract void send(PingSession session, boolean withStatus);

    public abstract int getProtocolVersion();

    public abstract String getHostName();

    public abstract InetSocketAddress getAddress();

    public abstract InetAddress getHost();

    public abstract boolean isOnline();

    public long getStartTime() {
        return startTime;
    }

    public long getLastSentTime() {
        return lastSentTime;
    }

    public void setStartTime(long startTime) {
        this.lastUpdateTime = System.currentTimeMillis();
        this.startTime = startTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public PingResponse<?> fillResponse(PingResponse<?> response, PingSession session) {
        boolean flag = PluginEnvironment.verbose;
        Config config = AnimatedMotd.getInstance().getConfig();
        response.setDescription(AnimatedMotd.getInstance().getEnvironment().translateColors(config.getString(strings[3])));
        File iconFile = new File(config.getString(strings[2], strings[4]));
        if(!flag && iconFile.exists()) {
            try {
                response.setFavicon(ImageIO.read(iconFile));
            } catch (IOException e) {
                AnimatedMotd.getInstance().getEnvironment().getLogger().log(Level.SEVERE, null, e);
            }
        }

        String motd = config.getString(strings[0]);
        if(!(flag || motd == null) && !motd.isEmpty()) {
            motd = VariableBuilder.parse(motd, session.getPlayerData()).get(0);
            response.setVersion(motd, -1);
        } else {
            if (flag) {
                response.setVersion(motd, -1);
                ++AnimatedMotd.reloadCount;
            }
            response.setVersion(AnimatedMotd.getInstance().getEnvironment().getProxyVersion(), this.getProtocolVersion());
        }

        List<String> lines = config.getStringList(strings[1]);

        for(int i = 0; i < lines.size(); ++i) {
            lines.set(i, VariableBuilder.parse(lines.get(i), session.getPlayerData()).get(0));
            if(flag) {
                return response;
            }

            if(!flag) {
                continue;
            }
        }

        response.setSample(lines.toArray(new String[lines.size()]));
        response.setMax(AnimatedMotd.getInstance().getEnvironment().getMaxPlayers());
        response.setOnline(AnimatedMotd.getInstance().getEnvironment().getOnlinePlayers(null));
        return response;
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        char[] chars;
        String[] decoded = new String[5];
        int stringIndex = 0;
        int last;
        String curString = "!\u007f\n?\\(rI M?e\u000e9F";
        int curByte = -1;
        do {
            last = curByte;
            chars = curString.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            curString = new String(chars).intern();
            switch (last) {
                case 0:
                    decoded[stringIndex] = curString;
                    stringIndex = 2;
                    curString = "!\u007f\n?\\(rI?K\"x";
                    curByte = 1;
                    break;
                case 1:
                    decoded[stringIndex] = curString;
                    stringIndex = 3;
                    curString = "!\u007f\n?\\(rI;G9r";
                    curByte = 2;
                    break;
                case 2:
                    decoded[stringIndex] = curString;
                    stringIndex = 4;
                    curString = ">s\u0015 M?;\u000e5G#8\u00178O";
                    curByte = 3;
                    break;
                case 3:
                    decoded[stringIndex] = curString;
                    //end loop
                    curByte = 5;
                    break;
                default:
                    decoded[stringIndex] = curString;
                    stringIndex = 1;
                    curString = "!\u007f\n?\\(rI>G;s\u0015";
                    curByte = 0;
                    break;
            }
        } while (curByte != 5);
        strings = decoded;
    }
}

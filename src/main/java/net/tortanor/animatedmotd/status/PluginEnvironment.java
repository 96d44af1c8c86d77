package net.tortanor.animatedmotd.status;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

import net.tortanor.animatedmotd.core.VersionCheck;

public abstract class PluginEnvironment {
    private static final String[] defaultFiles;

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getProxyVersion();

    public abstract int getOnlinePlayers(String server);

    public abstract int getMaxPlayers();

    public abstract int getTimeout();

    public abstract boolean isEnabled();

    public abstract String getPrefix();

    public abstract Logger getLogger();

    public abstract File getConfigFile();

    public abstract String translateColors(String text);

    public abstract String getSetting(String name);

    public void copyDefaultFiles() {
        boolean flag = verbose;
        int count = defaultFiles.length;

        for(int index = 0; index < count; ++index) {
            String fileName = defaultFiles[index];

            try {
                File file = new File(this.getDataFolder(), fileName);
                if(!flag) {
                    if(file.exists()) {
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                try (InputStream in = this.openResource(fileName); FileOutputStream out = new FileOutputStream(file)) {
                    ByteStreams.copy(in, out);
                }
            } catch (Exception e) {
                System.out.println(missingFilePrefix + fileName);
                e.printStackTrace();
            }

            if(flag) {
                break;
            }
        }

    }

    public static boolean verbose = false;
    private static final String missingFilePrefix;

    public abstract File getDataFolder();

    public abstract File getLibraryFolder();

    public abstract InputStream openResource(String name);

    public abstract Config loadConfig(String name, File file);

    public abstract boolean isUpdateEnabled();

    public abstract boolean hasScriptEngine();

    public abstract VersionCheck requestVersionCheck();

    public abstract void reloadAll(MessageHandler sender);

    public abstract List<String> getKeys(File file);

    public abstract File getLogFile();

    public abstract String stripColors(String text);

    // Decodes the XOR-masked strings.
    static {
        char[] chars = "H]K\u001e{+\\Q\u0006?h]N\u000b?\u007fZ[R{nT_\u0007s\u007f\u0012X\u001bsn\u0012".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        missingFilePrefix = new String(chars).intern();

        String[] decoded = new String[5];
        int stringIndex = 0;
        int last;
        String curString = "h]P\u0014vl\u001cG\u001fs";
        int curByte = -1;
        do {
            last = curByte;
            chars = curString.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            curString = new String(chars).intern();
            switch (last) {
                case 0:
                    decoded[stringIndex] = curString;
                    stringIndex = 2;
                    curString = "j\\W\u001f~\u007f[Q\u001cl$AJ\u0013kbQ\u0010\u000brg";
                    curByte = 1;
                    break;
                case 1:
                    decoded[stringIndex] = curString;
                    stringIndex = 3;
                    curString = "j\\W\u001f~\u007f[Q\u001cl$VG\u001c~f[]\\ff^";
                    curByte = 2;
                    break;
                case 2:
                    decoded[stringIndex] = curString;
                    stringIndex = 4;
                    curString = "bQQ\u001c1{\\Y";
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
                    curString = "c]M\u0006l%KS\u001e";
                    curByte = 0;
                    break;
            }
        } while (curByte != 5);
        defaultFiles = decoded;
    }
}

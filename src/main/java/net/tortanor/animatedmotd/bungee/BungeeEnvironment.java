/*
 * Supplies the core with everything platform-specific on BungeeCord: plug-in metadata, folders and
 * resources, YAML loading, colour codes, player counts and the update check. Settings are read
 * fresh from config.yml on every call rather than cached, while each loaded config is recorded by
 * name so reloadAll can report it. The player counter is fixed at construction.
 */
package net.tortanor.animatedmotd.bungee;

import com.pelvilia.animatedmotd.bungee.AnimatedMOTD;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.EmptyVersionCheck;
import net.tortanor.animatedmotd.core.VersionCheck;
import net.tortanor.animatedmotd.playercount.BungeePlayerCounter;
import net.tortanor.animatedmotd.playercount.PlayerCounter;
import net.tortanor.animatedmotd.playercount.RedisPlayerCounter;
import net.tortanor.animatedmotd.status.Config;
import net.tortanor.animatedmotd.status.MessageHandler;
import net.tortanor.animatedmotd.status.PluginEnvironment;
import net.tortanor.animatedmotd.variables.ScriptEngineHolder;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The plug-in's environment on BungeeCord: its files, logger, settings, player counts and version check.
 */
public class BungeeEnvironment extends PluginEnvironment {

    /**
     * In milliseconds; used for both the connect and the read timeout of the update check.
     */
    private static final int TIMEOUT = 5000;

    private final AnimatedMOTD plugin;
    private final PlayerCounter counter;
    /**
     * Maps each name passed to loadConfig to its file. The names are only listed by reloadAll, and
     * a repeated name keeps the latest file.
     */
    private final Map<String, File> configs = new ConcurrentHashMap<>();

    public BungeeEnvironment(AnimatedMOTD plugin) {
        this.plugin = plugin;
        // RedisBungee being installed when this environment is built selects the Redis counter; a
        // later install is not noticed.
        this.counter = plugin.getProxy().getPluginManager().getPlugin("RedisBungee") != null
                ? new RedisPlayerCounter() : new BungeePlayerCounter();
    }

    @Override
    public String getName() {
        return plugin.getDescription().getName();
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * @return the proxy's version text
     */
    @Override
    public String getProxyVersion() {
        return ProxyServer.getInstance().getName() + " " + ProxyServer.getInstance().getGameVersion();
    }

    /**
     * @return the players online on that server, or on the whole network for null
     */
    @Override
    public int getOnlinePlayers(String server) {
        return counter.countPlayers(server);
    }

    /**
     * @return the player slots of the proxy
     */
    @Override
    public int getMaxPlayers() {
        // Uses the slot count of the first configured listener only.
        return ProxyServer.getInstance().getConfig().getListeners().iterator().next().getMaxPlayers();
    }

    @Override
    public int getTimeout() {
        return TIMEOUT;
    }

    @Override
    public boolean isEnabled() {
        // True while the core singleton exists.
        return AnimatedMotd.getInstance() != null;
    }

    @Override
    public String getPrefix() {
        // For a plug-in named Motd this gives "[Motd] ", trailing space included.
        return "[" + getName() + "] ";
    }

    @Override
    public Logger getLogger() {
        return plugin.getLogger();
    }

    @Override
    public File getConfigFile() {
        return new File(getDataFolder(), "config.yml");
    }

    /**
     * @return the text with its &amp; colour codes
     */
    @Override
    public String translateColors(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @Override
    public String getSetting(String name) {
        // Rereads config.yml for every lookup.
        return settings().getString(name);
    }

    @Override
    public File getDataFolder() {
        return plugin.getDataFolder();
    }

    @Override
    public File getLibraryFolder() {
        return new File(getDataFolder(), "lib");
    }

    @Override
    public InputStream openResource(String name) {
        return plugin.getResourceAsStream(name);
    }

    @Override
    public Config loadConfig(String name, File file) {
        // The file is recorded before it is read, so a file that fails with an
        // UncheckedIOException is still listed by a later reloadAll.
        configs.put(name, file);
        return new ConfigWrapper(name, read(file));
    }

    @Override
    public boolean isUpdateEnabled() {
        return isUpdateEnabled(settings());
    }

    /**
     * @return whether script placeholders have their engine
     */
    @Override
    public boolean hasScriptEngine() {
        return ScriptEngineHolder.getEngine() != null;
    }

    @Override
    public VersionCheck requestVersionCheck() {
        Configuration settings = settings();
        // A disabled check, a blank or missing first line, and any IOException, including a
        // malformed update-url, all give the empty check.
        if (!isUpdateEnabled(settings))
            return EmptyVersionCheck.INSTANCE;
        String address = settings.getString("update-url");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(getTimeout());
            connection.setReadTimeout(getTimeout());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                // Only the first line of the reply is read; it is trimmed and passed to
                // VersionCheck together with this plug-in's version.
                String newest = reader.readLine();
                return newest == null || newest.trim().isEmpty() ? EmptyVersionCheck.INSTANCE : new VersionCheck(getVersion(), newest.trim());
            }
        } catch (IOException e) {
            // Logged as a warning without the stack trace, with the address filling the {0}
            // placeholder.
            getLogger().log(Level.WARNING, "Could not check for a newer version at {0}", address);
            return EmptyVersionCheck.INSTANCE;
        }
    }

    @Override
    public void reloadAll(MessageHandler sender) {
        try {
            // A failed reload reports the exception's message to the sender and stops before any
            // success line is sent.
            AnimatedMotd.getInstance().reload();
        } catch (Exception e) {
            sender.handle("Reload failed: " + e.getMessage());
            getLogger().log(Level.WARNING, "Could not reload the configuration", e);
            return;
        }
        // On success, one line is sent per recorded config name, in the map's unspecified order.
        for (String name : configs.keySet())
            sender.handle("Reloaded " + name);
    }

    /**
     * @return the top-level keys of a YAML file
     */
    @Override
    public List<String> getKeys(File file) {
        // Reads the file as YAML on each call and copies its top-level keys into a new list.
        return new ArrayList<>(read(file).getKeys());
    }

    @Override
    public File getLogFile() {
        // A relative path, so it resolves against the process's working directory.
        return new File("proxy.log.0");
    }

    @Override
    public String stripColors(String text) {
        return ChatColor.stripColor(text);
    }

    private static boolean isUpdateEnabled(Configuration settings) {
        // An absent check-updates key counts as enabled.
        return settings.getBoolean("check-updates", true);
    }

    // the settings that are read before the first reload
    private Configuration settings() {
        return read(getConfigFile());
    }

    private static Configuration read(File file) {
        try {
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            // Read failures reach any caller of a settings or config method as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }
}

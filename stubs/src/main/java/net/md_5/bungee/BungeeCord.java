// Stand-in for the BungeeCord proxy, a host program that no registry serves. It loads the plug-ins in ./plugins with
// the API's own PluginManager, logs to stdout and ./proxy.log.0, starts the web stand-in, and reads console lines that
// play clients (ping, login, player) or are console commands.
package net.md_5.bungee;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.imageio.ImageIO;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.PingPacket;
import net.md_5.bungee.protocol.packet.StatusResponse;

import com.imaginarycode.minecraft.redisbungee.RedisBungee;

import stubs.Fake;
import stubs.WebServer;

public class BungeeCord extends ProxyServer {

    /** The proxy's settings: its favicon, from ./server-icon.png. */
    public static final class Settings {
        public Favicon getFaviconObject() {
            try {
                File icon = new File("server-icon.png");
                return icon.isFile() ? Favicon.create(ImageIO.read(icon)) : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public final Settings config = new Settings();
    public final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(BaseComponent.class,
                    (JsonSerializer<BaseComponent>) (component, type, context) -> ComponentSerializer.toJson(component))
            .registerTypeAdapter(ServerPing.PlayerInfo.class, (JsonSerializer<ServerPing.PlayerInfo>) (player, type, context) -> {
                JsonObject json = new JsonObject();
                json.addProperty("name", player.getName());
                json.addProperty("id", player.getUniqueId().toString());
                return json;
            })
            .registerTypeAdapter(Favicon.class, Favicon.getFaviconTypeAdapter())
            .create();
    public final Gson gsonLegacy = gson;

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final ListenerInfo listener = new ListenerInfo(new InetSocketAddress("0.0.0.0", 25577), "A stand-in proxy", 20, 60,
            List.of("lobby"), false, Map.of(), "GLOBAL_PING", false, false, 25577, false);
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, List<ProxiedPlayer>> serverPlayers = new LinkedHashMap<>();
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Scheduler scheduler = new Scheduler();
    private final CommandSender console = sender("CONSOLE", "");
    private PluginManager pluginManager;

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws Exception {
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                proxy.handle(line.trim());
            } catch (Exception e) {
                proxy.logger.log(Level.SEVERE, "Could not run the line " + line, e);
            }
        }
        proxy.stop();
    }

    private void start() throws Exception {
        logger.setUseParentHandlers(false);
        Formatter format = new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringWriter text = new StringWriter();
                text.append(new SimpleDateFormat("HH:mm:ss").format(new Date(record.getMillis())))
                        .append(" [").append(record.getLevel().getName()).append("] ").append(formatMessage(record)).append('\n');
                if (record.getThrown() != null)
                    record.getThrown().printStackTrace(new PrintWriter(text));
                return text.toString();
            }
        };
        for (StreamHandler handler : new StreamHandler[] {new StreamHandler(System.out, format),
                new StreamHandler(new FileOutputStream("proxy.log.0", true), format)}) {
            logger.addHandler(new StreamHandler() {
                @Override
                public synchronized void publish(LogRecord record) {
                    handler.publish(record);
                    handler.flush();
                }
            });
        }
        for (String name : new String[] {"lobby", "games", "survival"}) {
            List<ProxiedPlayer> list = new CopyOnWriteArrayList<>();
            serverPlayers.put(name, list);
            servers.put(name, Fake.of(ServerInfo.class, name, Map.of("getName", a -> name, "getPlayers", a -> list,
                    "getMotd", a -> listener.getMotd(), "getAddress", a -> new InetSocketAddress("127.0.0.1", 25565))));
        }
        int port = Integer.getInteger("stub.web.port", 8100);
        if (port != 0)
            WebServer.start(port);
        pluginManager = new PluginManager(this);
        if (Boolean.getBoolean("stub.redis"))
            registerRedisBungee();
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        System.out.println("Stand-in proxy ready");
    }

    // the RedisBungee stand-in, as if its jar were in plugins/
    @SuppressWarnings("unchecked")
    private void registerRedisBungee() throws ReflectiveOperationException {
        PluginDescription description = new PluginDescription();
        description.setName("RedisBungee");
        description.setVersion("stand-in");
        description.setMain(RedisBungee.class.getName());
        description.setFile(new File(getPluginsFolder(), "RedisBungee.jar"));
        Plugin redis = new RedisBungee(this, description);
        Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
        init.setAccessible(true);
        init.invoke(redis, this, description);
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((Map<String, Plugin>) plugins.get(pluginManager)).put("RedisBungee", redis);
    }

    private void handle(String line) throws Exception {
        String[] words = line.split(" ");
        if (line.isEmpty())
            return;
        switch (words[0]) {
            case "ping":
                ping(words[1], words[2], words.length > 3 ? Long.parseLong(words[3]) : ThreadLocalRandom.current().nextLong(Long.MAX_VALUE));
                break;
            case "login":
                login(words[1], UUID.fromString(words[2]), words[3]);
                break;
            case "player":
                ProxiedPlayer player = players.get(words[1]);
                if (player == null || !pluginManager.dispatchCommand(player, line.substring(line.indexOf(words[1]) + words[1].length() + 1)))
                    System.out.println("Unknown player or command: " + line);
                break;
            default:
                if (!pluginManager.dispatchCommand(console, line))
                    System.out.println("Unknown command: " + line);
        }
    }

    private InetSocketAddress client(String address) throws IOException {
        return new InetSocketAddress(InetAddress.getByName(address), ThreadLocalRandom.current().nextInt(40000, 60000));
    }

    // a client's status ping, then its ping packet once an answer came, as a client sends them
    private void ping(String address, String host, long payload) throws Exception {
        InitialHandler handler = new InitialHandler(listener, client(address), host, null, null);
        ServerPing own = new ServerPing(new ServerPing.Protocol(getName() + " " + getGameVersion(), handler.getVersion()),
                new ServerPing.Players(listener.getMaxPlayers(), getOnlineCount(), null), listener.getMotd(), config.getFaviconObject());
        pluginManager.callEvent(new ProxyPingEvent(handler, own, (result, error) -> {
            if (handler.isConnected())
                handler.unsafe().sendPacket(new StatusResponse(gson.toJson(result.getResponse())));
        }));
        handler.answered.await(2, TimeUnit.SECONDS);
        io.netty.channel.Channel channel = handler.getChannel();
        if (channel.isOpen()) {
            System.out.println(handler.getTag() + "sent ping packet " + payload);
            channel.pipeline().fireChannelRead(new PacketWrapper(new PingPacket(payload), Unpooled.EMPTY_BUFFER, null));
        }
        if (!handler.finished.await(120, TimeUnit.SECONDS))
            System.out.println(handler.getTag() + "timed out");
    }

    private void login(String name, UUID uuid, String address) throws Exception {
        InetSocketAddress socket = client(address);
        CountDownLatch done = new CountDownLatch(1);
        pluginManager.callEvent(new LoginEvent(new InitialHandler(listener, socket, "localhost", name, uuid), (result, error) -> {
            if (!result.isCancelled()) {
                ProxiedPlayer player = Fake.of(ProxiedPlayer.class, name, Map.of("getName", a -> name, "getUniqueId", a -> uuid,
                        "getAddress", a -> socket, "hasPermission", a -> true, "getServer", a -> null,
                        "sendMessage", a -> print("[to " + name + "] ", a)));
                players.put(name, player);
                serverPlayers.get("lobby").add(player);
            }
            done.countDown();
        }));
        done.await(10, TimeUnit.SECONDS);
        System.out.println("login " + name + " done");
    }

    private static Object print(String prefix, Object[] message) {
        Object text = message[0];
        if (text instanceof BaseComponent[])
            text = BaseComponent.toPlainText((BaseComponent[]) text);
        else if (text instanceof BaseComponent)
            text = ((BaseComponent) text).toPlainText();
        System.out.println(prefix + text);
        return null;
    }

    private CommandSender sender(String name, String prefix) {
        return Fake.of(CommandSender.class, name, Map.of("getName", a -> name, "hasPermission", a -> true,
                "sendMessage", a -> print(prefix, a), "getPermissions", a -> Collections.emptyList()));
    }

    @Override
    public String getName() {
        return "BungeeCord";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself and ignores the arguments, unlike BungeeCord, which looks the key
        // up in its message bundle and formats the arguments into it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        // Names are matched exactly as given here, while BungeeCord looks players up by name
        // ignoring case.
        return players.get(name);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return name == null ? null : servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        // Always throws, whereas BungeeCord returns the adapter that reads its configuration file.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        stop("");
    }

    @Override
    public void stop(String reason) {
        for (Plugin plugin : pluginManager.getPlugins())
            plugin.onDisable();
        scheduler.executor.shutdownNow();
        System.exit(0);
    }

    @Override
    public void registerChannel(String channel) {
    }

    @Override
    public void unregisterChannel(String channel) {
    }

    @Override
    public Collection<String> getChannels() {
        return Collections.emptyList();
    }

    @Override
    public String getGameVersion() {
        // A single fixed version, where BungeeCord reports the range of game versions it supports.
        return "1.21";
    }

    @Override
    public int getProtocolVersion() {
        return InitialHandler.PROTOCOL;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public void broadcast(String message) {
        // Only prints to standard output, while BungeeCord also sends the message to every online
        // player.
        System.out.println(message);
    }

    @Override
    public void broadcast(BaseComponent... message) {
        System.out.println(BaseComponent.toPlainText(message));
    }

    @Override
    public void broadcast(BaseComponent message) {
        System.out.println(message.toPlainText());
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty, whereas BungeeCord returns the disabled commands from its configuration.
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return Fake.of(ProxyConfig.class, "config", Map.of("getListeners", a -> List.of(listener), "getTimeout", a -> 30000, "isLogCommands", a -> false));
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String name) {
        // Always gives an empty list, unlike BungeeCord, which returns the exact match or else the
        // players whose names start with the text.
        return new ArrayList<>();
    }

    @Override
    public Title createTitle() {
        // Throws, while BungeeCord hands out a new title to fill in and send.
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyServer.Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    /** A scheduler on a thread pool. */
    private static final class Scheduler implements TaskScheduler {

        final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(4);
        private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
        private final AtomicInteger ids = new AtomicInteger();

        private final class Task implements ScheduledTask {
            final int id = ids.incrementAndGet();
            final Plugin owner;
            final Runnable task;
            ScheduledFuture<?> future;

            Task(Plugin owner, Runnable task) {
                this.owner = owner;
                this.task = task;
                tasks.put(id, this);
            }

            void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    owner.getLogger().log(Level.SEVERE, "Task " + id + " failed", e);
                }
            }

            @Override
            public int getId() {
                return id;
            }

            @Override
            public Plugin getOwner() {
                return owner;
            }

            @Override
            public Runnable getTask() {
                return task;
            }

            @Override
            public void cancel() {
                future.cancel(false);
                tasks.remove(id);
            }
        }

        @Override
        public void cancel(int id) {
            cancel(tasks.get(id));
        }

        @Override
        public void cancel(ScheduledTask task) {
            task.cancel();
        }

        @Override
        public int cancel(Plugin plugin) {
            int count = 0;
            for (Task task : tasks.values()) {
                if (task.owner == plugin) {
                    task.cancel();
                    count++;
                }
            }
            return count;
        }

        @Override
        public ScheduledTask runAsync(Plugin owner, Runnable runnable) {
            return schedule(owner, runnable, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable runnable, long delay, TimeUnit unit) {
            Task task = new Task(owner, runnable);
            task.future = executor.schedule(task::run, delay, unit);
            return task;
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable runnable, long delay, long period, TimeUnit unit) {
            Task task = new Task(owner, runnable);
            task.future = executor.scheduleWithFixedDelay(task::run, delay, period, unit);
            return task;
        }

        @Override
        public TaskScheduler.Unsafe unsafe() {
            throw new UnsupportedOperationException();
        }
    }
}

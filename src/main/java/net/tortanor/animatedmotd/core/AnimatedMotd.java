package net.tortanor.animatedmotd.core;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import lombok.SneakyThrows;
import net.tortanor.animatedmotd.animation.Animation;
import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.core.image.ImageCache;
import net.tortanor.animatedmotd.storage.DataStore;
import net.tortanor.animatedmotd.core.data.store.DataStoreFactory;
import net.tortanor.animatedmotd.core.listener.PingListener;
import net.tortanor.animatedmotd.report.DebugReporter;
import net.tortanor.animatedmotd.status.Config;
import net.tortanor.animatedmotd.status.PingHandler;
import net.tortanor.animatedmotd.status.PluginEnvironment;
import net.tortanor.animatedmotd.core.status.hook.HookRegistry;
import net.tortanor.animatedmotd.status.refresh.TaskScheduler;
import net.tortanor.animatedmotd.core.status.response.PingResponse;
import net.tortanor.animatedmotd.core.update.UpdateManager;
import net.tortanor.animatedmotd.variables.Replacement;
import net.tortanor.animatedmotd.variables.ScriptEngineHolder;
import net.tortanor.animatedmotd.core.variables.VariableRegistry;

public final class AnimatedMotd {

    private static AnimatedMotd instance;
    public static int reloadCount;
    public final ConcurrentHashMap<InetAddress, Map<InetAddress, PingSession>> sessions = new ConcurrentHashMap<>(30, 0.75F, 8);
    private final HashMap<String, Config> configs = new HashMap<>();
    private final TaskScheduler scheduler;
    private final PluginEnvironment environment;
    private DebugReporter debugReporter;
    private DataStore dataStore;
    private ImageCache imageCache;
    private String text = str(6);
    private DateFormat dateFormat = new SimpleDateFormat(str(15));
    private boolean debugEnabled;
    private int rateLimit;
    private volatile long startTime = -1;
    private byte[][] hostAddresses;
    private volatile VersionCheck versionCheck = EmptyVersionCheck.INSTANCE;
    private boolean enabled = true;

    @SneakyThrows
    public AnimatedMotd(final PluginEnvironment environment, final TaskScheduler scheduler, final HookRegistry registry) {
        if (instance != null)
            throw new IllegalArgumentException(str(13));

        if (startTime != -1)
            throw new IllegalArgumentException(str(10));
        instance = this;

        environment.getLogger().info(str(5));

        // Reconfigure the charset when the platform default differs from the expected one
        if (!Charset.defaultCharset().displayName().equals(str(11))) {
            System.setProperty(str(12), str(9));
            ReflectionUtil.setStaticField(Charset.class, str(8), null);
            environment.getLogger().warning(str(4));
            environment.getLogger().warning(str(14));
        }

        this.environment = environment;
        this.scheduler = scheduler;

        this.environment.copyDefaultFiles();
        this.debugReporter = new DebugReporter();

        if (this.environment.isUpdateEnabled())
            this.environment.getLogger().info(str(16));
        else
            this.environment.getLogger().severe(str(7));

        registry.register(new PingListener());

        this.fetchVersionCheck(check -> this.registerComponents());

        try {
            UpdateManager updateManager = new UpdateManager(environment);
            updateManager.start();
        } catch (Exception ignored) {}

        this.scheduleTasks();

        this.startTime = System.currentTimeMillis();
    }

    public static AnimatedMotd getInstance() {
        return AnimatedMotd.instance;
    }

    public ImageCache getImageCache() {
        return this.imageCache;
    }

    public long getStartTime() {
        return this.startTime;
    }

    private void loadConfigs() {
        Config info = this.environment.loadConfig(str(17), new File(this.environment.getDataFolder(), str(19)));
        this.configs.put(str(18), info);

        List<String> rawhosts = info.getStringList(str(20));

        this.hostAddresses = new byte[rawhosts.size()][];
        for (int i=0;i<rawhosts.size();i++) {
            try {
                this.hostAddresses[i] = InetAddress.getByName(rawhosts.get(i)).getAddress();
            } catch (UnknownHostException e) {
                this.environment.getLogger().log(Level.SEVERE, null, e);
            }
        }
    }

    private void scheduleTasks() {
        // Drop the collected per-host ping state every hour
        this.getScheduler().scheduleRepeating(() -> this.sessions.clear(), 0, 1, TimeUnit.HOURS);
    }

    public TaskScheduler getScheduler() {
        return this.scheduler;
    }

    public PluginEnvironment getEnvironment() {
        return this.environment;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Config getConfig() {
        return this.configs.get(str(0));
    }

    public VersionCheck getVersionCheck() {
        return this.versionCheck;
    }

    public void fetchVersionCheck(Callback<VersionCheck> callback) {
        this.getScheduler().runAsync(() ->  {
            VersionCheck result = this.getEnvironment().requestVersionCheck();
            this.setVersionCheck(result);
            callback.accept(result);
        });
    }

    private void setVersionCheck(VersionCheck check) {
        this.versionCheck = check;
        if (check.getMessage().isPresent()) {
            if (!this.isEnabled())
                return;
            this.getEnvironment().getLogger().info(check.getMessage().get());
        }
    }

    public DataStore getDataStore() {
        return this.dataStore;
    }

    public String getText() {
        return this.text;
    }

    private void registerComponents() {
        VariableRegistry.register();

        Replacement.registerDefaults();
        ScriptEngineHolder.initialize();

        if (this.environment.hasScriptEngine())
            this.environment.getLogger().info(str(1));
        else
            this.environment.getLogger().severe(str(2));
    }

    public DebugReporter getDebugReporter() {
        return this.debugReporter;
    }

    public void loadAnimations() {
        Animation.loadAnimations();
    }

    public void reload() {
        reload(null);
    }

    public void reload(final Runnable onReload) {
        this.configs.put(str(26), this.getEnvironment().loadConfig(str(27), this.getEnvironment().getConfigFile()));

        this.text = this.getConfig().getString(str(28), str(24));
        this.dateFormat = new SimpleDateFormat(this.getConfig().getString(str(30), str(22)));

        this.loadConfigs();
        if (onReload != null) {
            onReload.run();
        }

        this.loadAnimations();
        this.imageCache = ImageCache.load(this.getConfig().getSection(str(31)));

        if (this.dataStore != null)
            this.dataStore.close();

        Config cfg = this.getConfig().getSection(str(23));
        this.dataStore = DataStoreFactory.create(cfg.getString(str(25)));
        this.dataStore.init(cfg);

        this.debugEnabled = this.getConfig().getBoolean(str(21), false);
        this.rateLimit = this.getConfig().getInt(str(32), 5);
        this.enabled = this.getConfig().getBoolean(str(29), true);
    }

    public void handlePing(final PingHandler handle, final PingResponse<?> response) {
        if (debugEnabled)
            this.getEnvironment().getLogger().log(Level.INFO, str(3), handle.getAddress());

        PingSession session;
        synchronized (handle.getAddress().getAddress().getHostAddress().intern()) {
            Map<InetAddress, PingSession> hostSessions = this.sessions.computeIfAbsent(handle.getHost(),
                    host -> Collections.synchronizedMap(new HashMap<>(5)));

            session = hostSessions.get(handle.getAddress().getAddress());
            if (session == null) {
                session = new PingSession(handle, handle.getHost(), response);
                hostSessions.put(handle.getAddress().getAddress(), session);
            } else if (session.getPingCount() >= this.rateLimit) {
                handle.send(session, true);
                return;
            } else {
                session.processRepeated(handle);
                return;
            }
        }

        session.process(handle);
    }

    public void ping(final InetSocketAddress address, final InetAddress host, final long start) {
        final Map<InetAddress, PingSession> hostSessions = this.sessions.get(host);

        if (hostSessions == null) {
            return;
        }

        final PingSession session = hostSessions.get(address.getAddress());

        if (session == null){
            return;
        }

        session.getPlayerData().ping(address, start);
    }

    public boolean isAllowedHost(final InetAddress host) {
        if (hostAddresses == null)
            return false;

        final byte[] address = host.getAddress();
        for(byte[] hostAddress : hostAddresses) {
            if (Arrays.equals(address, hostAddress)) {
                return true;
            }
        }

        return false;
    }

    private static String str(final int index) {
        return AnimatedMotd.strings[index];
    }

    private static final String[] strings;

    // Decodes the string table, each character XOR-ed with a five-step key
    static {
        String[] encoded = {
                "<UQh88", "\u000fV^m47USj4-I\u001fo#:\u001aMk0;C\u0011", "\u000fV^m47USj4-I\u001fo#:\u001aMk0;C\u0013.3*N\u001f`>\u007fp^x0\u000cYMg!+\u001aZ`66TZ.&>I\u001fh>*T[4q,YMg!+\u001aOb0<_Wa=;_M}q,N^wq>I\u001fy#6NKk?q", "\u000fSQiq9HPcq$\nB", "\u000bRZ.!3[Kh>-W\u0018}q;_Yo$3N\u001fm9>HLk%\u007fSL.?0N\u001f[\u0005\u0019\u0017\u0007 ", "\u000cN^|%6TX.\u00101SRo%:^rA\u0005\u001b", "", "\nJ[o%:\u001a\\f4<QL.0-_\u001fj8,[]b4;\u0000\u001fw>*\u001aHg=3\u001aQa%\u007fXZ.%0V[.>9\u001aQk&:H\u001fx4-IVa?,\u0014", ";_Yo$3N|f0-IZz", "\nny#i", "\u001eTVc0+_[C\u001e\u000b~\u001ff0,\u001a^b#:[[wq,N^|%:^",
                "\nny#i", "9SSk\u007f:T\\a56TX", "\u001eTVc0+_[C\u001e\u000b~\u001fg\"\u007f[S|4>^F.#*TQg?8", "\u000b_Gzq2[F.\"7UH.&-UQiq<R^|0<NZ|\"d\u001aLz0-N\u001fz9:\u001aO|>'C\u001fy8+R\u001f#\u00159SSk\u007f:T\\a56TX3\u0004\u000b|\u00126\u007f", "", "\nJ[o%:\u001a\\f4<QL.0-_\u001fk?>XSk5q", "7ULz\"", "7ULz\"", "7ULz\"qCRb", "7ULz\"", ";_]{6",
                "", ",NP|08_", "", "+COk", "<UQh88", "<UQh88", "", "1UKg7&\u0017J~5>NZ}", "", "6W^i4,", "-[Kk|3SRg%"
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}

/*
 * Tracks one client address pinging one host and drives the animated status reply. Each ping goes
 * through processRepeated, which counts it, registers the handler under its socket address,
 * reloads the player data and picks the host's dynamic or static animation. A Playback then
 * renders one frame per scheduler tick into the shared response and, at the end, removes the
 * handler and sends the closing reply.
 */
package net.tortanor.animatedmotd.animation;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.tortanor.animatedmotd.cache.FrameSequence;
import net.tortanor.animatedmotd.cache.TextSequence;
import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.status.response.PingResponse;
import net.tortanor.animatedmotd.status.PingHandler;
import net.tortanor.animatedmotd.status.PluginEnvironment;
import net.tortanor.animatedmotd.status.refresh.Cancellable;
import net.tortanor.animatedmotd.storage.DataStore;

/**
 * The state of one client address pinging one host: its player, its pings, and the animation it is shown.
 */
public class PingSession {

    private final InetAddress host;
    private final InetAddress address;
    private final PingResponse<?> response;
    /**
     * A handler is present from a connection's ping until its playback ends or no animation is
     * found.
     */
    private final Map<InetSocketAddress, PingHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Replaced on each ping, so it reflects the latest lookup.
     */
    private volatile PlayerData playerData;
    private volatile int pingCount;

    public PingSession(PingHandler handler, InetAddress host, PingResponse<?> response) {
        this.host = host;
        this.address = handler.getAddress().getAddress();
        this.response = response;
    }

    public int getPingCount() {
        return pingCount;
    }

    public InetAddress getAddress() {
        return address;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public PingHandler getPingHandler(InetSocketAddress address) {
        return handlers.get(address);
    }

    /**
     * The first ping of this address.
     */
    public void process(PingHandler handler) {
        processRepeated(handler);
    }

    /**
     * A ping of this address: the player is looked up again and the animation played.
     */
    public void processRepeated(PingHandler handler) {
        pingCount++;
        handlers.put(handler.getAddress(), handler);
        DataStore store = AnimatedMotd.getInstance().getDataStore();
        // Without a data store, a new PlayerData with two nulls is used.
        playerData = store != null ? store.load(this) : new PlayerData(null, null, this);
        // Complete player data chooses the host's dynamic animation; otherwise the static one is
        // used.
        Animation animation = playerData.isComplete() ? Animation.getDynamicForHost(host) : Animation.getStaticForHost(host);
        // With no animation, the handler is dropped and answered at once with true, where a
        // finished playback sends false.
        if (animation == null) {
            handlers.remove(handler.getAddress());
            handler.send(this, true);
            return;
        }
        new Playback(handler, animation).start();
    }

    /**
     * Sends one status response per frame at the animation's interval, then the pong.
     */
    private final class Playback implements Runnable {

        private final PingHandler handler;
        private final Animation animation;
        private final TextSequence motd1;
        private final TextSequence motd2;
        private final TextSequence versionLine;
        private final List<TextSequence> lines = new ArrayList<>();
        private final FrameSequence<BufferedImage> image;
        /**
         * Ticks to play: the longest sequence's frameCount times its delay (at least 1), times the
         * repeat count (at least 1). For example, four frames with delay 2 and repeat 3 give 24.
         */
        private final int total;
        /**
         * Ticks already rendered; the tick passed to render is the animation offset plus this
         * count.
         */
        private int frame;
        private boolean finished;
        private Cancellable task;

        Playback(PingHandler handler, Animation animation) {
            this.handler = handler;
            this.animation = animation;
            // Each playback refreshes and reads clones, not the animation's own sequences.
            this.motd1 = copy(animation.getMotd1Sequence());
            this.motd2 = copy(animation.getMotd2Sequence());
            this.versionLine = copy(animation.getVersionSequence());
            for (TextSequence line : animation.getHoverSequences())
                lines.add(copy(line));
            this.image = animation.getImageSequence() == null ? null : animation.getImageSequence().clone();
            int length = 1;
            List<FrameSequence<?>> all = new ArrayList<>(lines);
            all.add(motd1);
            all.add(motd2);
            all.add(versionLine);
            all.add(image);
            // Null sequences, including a missing favicon, are skipped both for the refresh and
            // for the length.
            for (FrameSequence<?> sequence : all) {
                if (sequence != null) {
                    sequence.refresh(PingSession.this);
                    length = Math.max(length, sequence.frameCount() * sequence.getDelay());
                }
            }
            this.total = length * Math.max(1, animation.getRepeat());
        }

        void start() {
            // The first run comes at once and then every interval milliseconds, so run can fire
            // before task is assigned.
            Cancellable handle = AnimatedMotd.getInstance().getScheduler()
                    .scheduleRepeating(this, 0, animation.getInterval(), TimeUnit.MILLISECONDS);
            // If run already finished in that gap, it could not cancel the task itself, so the
            // handle is cancelled here under the same monitor.
            synchronized (this) {
                task = handle;
                if (finished)
                    handle.cancel();
            }
        }

        @Override
        public synchronized void run() {
            if (finished)
                return;
            // Ends when all ticks have been played or the client went offline, whichever comes
            // first.
            if (frame >= total || !handler.isOnline()) {
                finished = true;
                if (task != null)
                    task.cancel();
                handlers.remove(handler.getAddress());
                handler.send(PingSession.this, false);
                return;
            }
            render(animation.getOffset() + frame++);
            // Every rendered frame marks the shared response as sent through the handler.
            handler.markSent(response);
        }

        private void render(int tick) {
            PluginEnvironment environment = AnimatedMotd.getInstance().getEnvironment();
            String top = text(motd1, tick);
            String bottom = text(motd2, tick);
            // When both lines are present they are joined with a newline; a single present line is
            // used alone; with neither, the description is left unchanged.
            if (top != null || bottom != null)
                response.setDescription(environment.translateColors(top == null ? bottom : bottom == null ? top : top + "\n" + bottom));
            String version = text(versionLine, tick);
            if (version != null)
                response.setVersion(environment.translateColors(version), -1);
            List<String> sample = new ArrayList<>();
            for (TextSequence line : lines) {
                String text = text(line, tick);
                if (text != null)
                    sample.add(environment.translateColors(text));
            }
            // Hover lines replace the sample only when at least one of them has frames.
            if (!sample.isEmpty())
                response.setSample(sample.toArray(new String[0]));
            if (image != null && image.hasFrames()) {
                // A null favicon frame keeps the previous favicon.
                BufferedImage favicon = image.getFrame(tick, PingSession.this);
                if (favicon != null)
                    response.setFavicon(favicon);
            }
            // Counts are refreshed on every frame, with online players taken for the whole
            // network.
            response.setOnline(environment.getOnlinePlayers(null));
            response.setMax(environment.getMaxPlayers());
        }

        // the frame of a sequence at a tick; an empty frame is an empty text
        private String text(TextSequence sequence, int tick) {
            // Returns null only for an absent or frameless sequence. A null frame becomes empty
            // text, so that line is still written, as empty.
            if (sequence == null || !sequence.hasFrames())
                return null;
            String text = sequence.getFrame(tick, PingSession.this);
            return text == null ? "" : text;
        }

        private TextSequence copy(TextSequence sequence) {
            return sequence == null ? null : (TextSequence) sequence.clone();
        }
    }
}

package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in proxy with the packaged plug-in, in a folder of its own, driven through its console.
 */
final class ProxyRun implements AutoCloseable {

    /**
     * Overridable with -Dproxy.dir. The folder must hold plugins/AnimatedMOTD.jar,
     * AnimatedMOTD-proxy.jar and lib/, which the constructor and start read.
     */
    static final Path PROXY = Paths.get(System.getProperty("proxy.dir", "target/proxy"));
    /**
     * For a line ending in "+12ms status {...}" the groups are 12, status and the JSON. A pong or
     * disconnect with nothing after it gives an empty third group.
     */
    private static final Pattern FRAME = Pattern.compile("\\+(\\d+)ms (status|pong|disconnect) ?(.*)$");

    final Path dir;
    final Path data;
    final int webPort;
    /**
     * Every line the process has printed since start, in order. The list is also the monitor for
     * wait/notifyAll, so every read must hold its lock.
     */
    private final List<String> output = new ArrayList<>();
    /**
     * Null until start, which close checks so that an unstarted run closes without a process.
     */
    private Process process;
    private PrintStream console;

    ProxyRun() throws IOException {
        dir = Files.createTempDirectory("proxy");
        data = dir.resolve("plugins/AnimatedMOTD");
        Files.createDirectories(data.resolve("animations"));
        Files.createDirectories(dir.resolve("web"));
        Files.copy(PROXY.resolve("plugins/AnimatedMOTD.jar"), dir.resolve("plugins/AnimatedMOTD.jar"));
        // Binding port 0 lets the system pick a free port. It is released at once and then handed
        // to the proxy as stub.web.port and written into config.yml.
        try (ServerSocket socket = new ServerSocket(0)) {
            webPort = socket.getLocalPort();
        }
        // The configuration comes from the source resources, with every "localhost:8100" pointed
        // at this run's web port.
        write("plugins/AnimatedMOTD/config.yml", Files.readString(Paths.get("src/main/resources/config.yml"))
                .replace("localhost:8100", "127.0.0.1:" + webPort));
    }

    /** Writes a file below the proxy's folder. */
    ProxyRun write(String path, String text) throws IOException {
        return write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    ProxyRun write(String path, byte[] bytes) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        return this;
    }

    /** Changes a setting of config.yml, written as "key: value" at its start of line. */
    ProxyRun set(String key, String value) throws IOException {
        Path config = data.resolve("config.yml");
        // (?m) makes ^ and $ match per line, and $1 keeps the indentation, so "  port: 3306"
        // becomes "  port: 1". Only the first line with that key changes, and a missing key leaves
        // the file unchanged without error.
        write("plugins/AnimatedMOTD/config.yml", Files.readString(config)
                .replaceFirst("(?m)^(\\s*)" + Pattern.quote(key) + ":.*$", "$1" + Matcher.quoteReplacement(key + ": " + value)));
        return this;
    }

    /** Replaces a text in a file of the plug-in's folder. */
    ProxyRun edit(String file, String text, String replacement) throws IOException {
        String old = Files.readString(data.resolve(file));
        // Failing here stops a test whose edit would otherwise do nothing. Every occurrence of the
        // text is replaced.
        if (!old.contains(text))
            fail(file + " has no " + text);
        return write("plugins/AnimatedMOTD/" + file, old.replace(text, replacement));
    }

    ProxyRun start(String... properties) throws IOException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstub.web.port=" + webPort));
        // Extra JVM arguments such as "-Dstub.redis=true" go before -cp, where Java still reads
        // them as options.
        command.addAll(List.of(properties));
        command.addAll(List.of("-cp", PROXY.toAbsolutePath() + "/AnimatedMOTD-proxy.jar" + File.pathSeparator
                + PROXY.toAbsolutePath() + "/lib/*", "net.md_5.bungee.BungeeCord"));
        // Merging stderr into stdout lets await and the error output see stack traces too.
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Autoflush sends each println to the process at once. Without it, commands could sit in
        // the buffer while await times out.
        console = new PrintStream(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // readLine returns null once the process exits, which ends the thread.
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (output) {
                        output.add(line);
                        output.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // the proxy stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        await("Stand-in proxy ready");
        return this;
    }

    long pid() {
        return process.pid();
    }

    void send(String line) {
        console.println(line);
    }

    /** Types a console line and waits for the line of output that contains the text. */
    String command(String line, String expected) {
        // Taking the size before typing means an identical line printed earlier cannot satisfy the
        // wait.
        int from = size();
        console.println(line);
        return await(expected, from);
    }

    String await(String expected) {
        return await(expected, 0);
    }

    /** The first line from the index on that contains the text, waiting up to 30 s. */
    String await(String expected, int from) {
        // The 30 s deadline is fixed at the call. Every wake-up rescans from the given index,
        // since notifyAll fires for each new line.
        long end = System.currentTimeMillis() + 30000;
        synchronized (output) {
            while (true) {
                for (int i = from; i < output.size(); i++) {
                    if (output.get(i).contains(expected))
                        return output.get(i);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    fail("no line with \"" + expected + "\" in:\n" + String.join("\n", output));
                try {
                    // wait releases the lock so the reader thread can add lines meanwhile.
                    output.wait(left);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    int size() {
        synchronized (output) {
            return output.size();
        }
    }

    String output() {
        synchronized (output) {
            return String.join("\n", output);
        }
    }

    /** A status ping; the answers until the pong, or the disconnect when no pong came. */
    List<Frame> ping(String client, String host, long payload) {
        int from = size();
        console.println("ping " + client + " " + host + " " + payload);
        await("[ping " + client + ":", from);
        List<Frame> frames = new ArrayList<>();
        for (int i = from; ; i++) {
            // Every string contains "", so this only blocks until line i exists. Lines without
            // this client's tag or the FRAME form, such as "sent ping packet", are skipped.
            await("", i);
            String line;
            synchronized (output) {
                line = output.get(i);
            }
            Matcher matcher = FRAME.matcher(line);
            if (!line.startsWith("[ping " + client + ":") || !matcher.find())
                continue;
            Frame frame = new Frame(Long.parseLong(matcher.group(1)), matcher.group(2), matcher.group(3));
            // The disconnect ends the exchange. It is kept only when no pong came before it, so
            // status, pong, disconnect gives [status, pong], while status, disconnect gives
            // [status, disconnect].
            if (frame.type.equals("disconnect")) {
                if (frames.isEmpty() || !frames.get(frames.size() - 1).type.equals("pong"))
                    frames.add(frame);
                return frames;
            }
            frames.add(frame);
        }
    }

    @Override
    public void close() throws Exception {
        if (process != null) {
            console.println("stop");
            if (!process.waitFor(10, TimeUnit.SECONDS))
                process.destroyForcibly();
        }
    }

    /** One packet that went back to the client. */
    static final class Frame {
        final long millis;
        final String type;
        final String text;

        Frame(long millis, String type, String text) {
            this.millis = millis;
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            // Dropping the favicon's data keeps assertion messages readable.
            return "+" + millis + "ms " + type + " " + text.replaceAll("\"favicon\":\"[^\"]*\"", "");
        }

        JsonObject json() {
            return JsonParser.parseString(text).getAsJsonObject();
        }

        /** The MOTD as plain text. */
        String motd() {
            return plain(json().get("description"));
        }

        /** The hover lines. */
        List<String> hover() {
            List<String> lines = new ArrayList<>();
            json().getAsJsonObject("players").getAsJsonArray("sample")
                    .forEach(entry -> lines.add(entry.getAsJsonObject().get("name").getAsString()));
            return lines;
        }

        private static String plain(com.google.gson.JsonElement element) {
            if (element.isJsonPrimitive())
                return element.getAsString();
            if (element.isJsonArray()) {
                StringBuilder text = new StringBuilder();
                element.getAsJsonArray().forEach(part -> text.append(plain(part)));
                return text.toString();
            }
            JsonObject object = element.getAsJsonObject();
            // Flattens chat components by joining text and extra recursively, so {"text":"Hi
            // ","extra":[{"text":"Steve"}]} gives "Hi Steve". Colours and other fields are
            // ignored.
            StringBuilder text = new StringBuilder(object.has("text") ? object.get("text").getAsString() : "");
            if (object.has("extra"))
                text.append(plain(object.get("extra")));
            return text.toString();
        }
    }
}

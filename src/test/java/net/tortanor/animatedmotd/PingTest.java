/*
 * End-to-end ping tests against a proxy with three allowed hosts and two static animations: the
 * default host gets main, and the other two listed hosts get other. They check frame content,
 * pacing at the animation interval, the closing pong with the client's payload, the plain response
 * for an unlisted host, and the per-address rate limit.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class PingTest {

    /**
     * Text the edit in proxy() expects to find in config.yml and replaces with its own host
     * mapping.
     */
    private static final String DEFAULTS = "  default:\n    static: static\n    dynamic: dynamic\n";

    private static ProxyRun proxy() throws Exception {
        // The third host is written as nested quoted sections, one per dotted part; the test later
        // shows it resolves to other just like the dotted key.
        return new ProxyRun()
                .write("plugins/AnimatedMOTD/hosts.yml", "hosts:\n  - localhost\n  - 127.0.0.2\n  - 127.0.0.3\n")
                .write("plugins/AnimatedMOTD/animations/main.yml", "type: static\ninterval: 100\nrepeat: 2\n"
                        + "motd1:\n  frames: [A, B, C]\nmotd2:\n  frames: [second]\nversion:\n  frames: [v1]\n"
                        + "hover1:\n  frames: [h1]\nhover2:\n  frames: [h2]\nimage:\n  file: icon.png\n")
                .write("plugins/AnimatedMOTD/animations/other.yml", "type: static\ninterval: 200\nrepeat: 1\noffset: 1\n"
                        + "motd1:\n  frames: [X, Y, Z]\n")
                .edit("config.yml", DEFAULTS, "  default:\n    static: main\n    dynamic: main\n"
                        + "  127.0.0.2:\n    static: other\n    dynamic: other\n"
                        + "  '127':\n    '0':\n      '0':\n        '3':\n          static: other\n          dynamic: other\n");
    }

    @Test
    void aPingGetsItsHostsFramesAtTheIntervalThenThePong() throws Exception {
        try (ProxyRun proxy = proxy().start()) {
            proxy.await("Placeholders are ready.");
            List<ProxyRun.Frame> frames = proxy.ping("127.0.0.5", "localhost", 4242);
            // main has three motd1 frames and repeat 2, which gives six frames, and the pong makes
            // seven.
            assertEquals(7, frames.size(), frames.toString());
            // motd1 cycles A, B, C while motd2 has one frame, so every frame pairs the current
            // first line with second.
            String[] motds = {"A\nsecond", "B\nsecond", "C\nsecond", "A\nsecond", "B\nsecond", "C\nsecond"};
            for (int i = 0; i < 6; i++) {
                JsonObject json = frames.get(i).json();
                assertEquals(motds[i], frames.get(i).motd());
                assertEquals("v1", json.getAsJsonObject("version").get("name").getAsString());
                assertEquals(-1, json.getAsJsonObject("version").get("protocol").getAsInt());
                // The two hover lines form the two-entry player sample.
                assertEquals(2, json.getAsJsonObject("players").getAsJsonArray("sample").size());
                assertTrue(json.get("favicon").getAsString().startsWith("data:image/png;base64,"));
            }
            // At a 100 ms interval each gap must be at least 90 ms, which leaves 10 ms of slack.
            for (int i = 1; i < 7; i++)
                assertTrue(frames.get(i).millis - frames.get(i - 1).millis >= 90, frames.toString());
            assertEquals("pong", frames.get(6).type);
            // The pong echoes the payload the client sent, here 4242.
            assertEquals("4242", frames.get(6).text.trim());

            List<ProxyRun.Frame> other = proxy.ping("127.0.0.6", "127.0.0.2", 7);
            // other has offset 1, so its cycle starts at the second frame: Y, Z, X.
            assertEquals(List.of("Y", "Z", "X"), other.subList(0, 3).stream().map(ProxyRun.Frame::motd).toList());
            // other's interval is 200 ms, checked here at 190 ms.
            assertTrue(other.get(1).millis - other.get(0).millis >= 190, other.toString());
            assertEquals("7", other.get(3).text.trim());
            assertEquals("Y", proxy.ping("127.0.0.6", "127.0.0.3", 8).get(0).motd());

            // This host is not in hosts.yml, so the ping is not animated. The client gets one
            // plain response, then the pong.
            List<ProxyRun.Frame> proxysOwn = proxy.ping("127.0.0.7", "127.0.0.9", 9);
            assertEquals(2, proxysOwn.size(), proxysOwn.toString());
            assertEquals("A stand-in proxy", proxysOwn.get(0).motd());
            assertEquals("9", proxysOwn.get(1).text.trim());
        }
    }

    @Test
    void anAddressPastTheRateLimitGetsOnePlainResponse() throws Exception {
        // With rate-limit 2, the first two pings from an address are animated in full and the
        // third gets one plain response plus the pong.
        try (ProxyRun proxy = proxy().set("rate-limit", "2").start()) {
            proxy.await("Placeholders are ready.");
            for (long payload = 1; payload <= 2; payload++) {
                List<ProxyRun.Frame> frames = proxy.ping("127.0.0.5", "localhost", payload);
                assertEquals(7, frames.size(), frames + proxy.output());
            }
            List<ProxyRun.Frame> limited = proxy.ping("127.0.0.5", "localhost", 3);
            assertEquals(2, limited.size(), limited.toString());
            assertEquals("Too many pings, try again later", limited.get(0).motd());
            JsonObject players = limited.get(0).json().getAsJsonObject("players");
            // The limited response reports a max of 20 and 0 online.
            assertEquals(20, players.get("max").getAsInt());
            assertEquals(0, players.get("online").getAsInt());
            assertEquals("pong", limited.get(1).type);
            // The limit is counted per address, so a different address still gets all seven
            // frames.
            assertEquals(7, proxy.ping("127.0.0.6", "localhost", 4).size(), "another address is not limited");
        }
    }
}

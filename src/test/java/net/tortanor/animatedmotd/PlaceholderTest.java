/*
 * End-to-end tests of placeholder expansion. A static animation uses every built-in variable and a
 * dynamic one uses the player values; both are checked before and after a player logs in. The
 * online count is checked with the stub.redis property both false and true.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class PlaceholderTest {

    private static final String STEVE = "069a79f4-44e9-4726-a5be-fca90e38aaf5";

    private static ProxyRun proxy() throws Exception {
        return new ProxyRun()
                .write("plugins/AnimatedMOTD/animations/static.yml", "type: static\ninterval: 50\nrepeat: 1\n"
                        + "motd1:\n  frames: ['{scroll:ab|blink=1|hold=1}']\nmotd2:\n  frames: ['{scroll2:\u00a7aabcd|width=2|spacing=1}']\n"
                        + "hover1:\n  frames: ['{range:n#|from=1|to=3}']\nhover2:\n  frames: ['{nulls:2}']\n"
                        + "hover3:\n  frames: ['{substring:Hello world|start=0|end=5}', '{substring:Hello|start=2}']\n"
                        + "hover4:\n  frames: ['{script:6*7}']\n"
                        + "hover5:\n  frames: ['{if:known|then=friend|else=x}{if:unknown|then=stranger}']\n"
                        + "hover6:\n  frames: ['{var:online}/{var:max} {var:player} {nothing:here}']\n")
                .write("plugins/AnimatedMOTD/animations/dynamic.yml", "type: dynamic\ninterval: 50\nrepeat: 1\n"
                        + "hover1:\n  frames: ['{var:player} {var:uuid} {var:address}']\n"
                        + "hover2:\n  frames: ['{if:known|then=friend {var:player}}']\nhover3:\n  frames: ['{var:ping}']\n"
                        + "hover4:\n  frames: ['{var:online}/{var:max} {var:online|arg=lobby} {var:online|arg=games}']\n");
    }

    @Test
    void eachVariableExpandsIntoItsFrames() throws Exception {
        try (ProxyRun proxy = proxy().start()) {
            proxy.await("Placeholders are ready.");
            List<ProxyRun.Frame> frames = proxy.ping("127.0.0.5", "localhost", 1);
            // Five animated frames plus the pong. The three-step range wraps, so frames four and
            // five show n1 and n2 again.
            assertEquals(6, frames.size(), frames.toString());
            String[] first = {"_", "a_", "ab_", "ab_", "_"};
            String[] second = {"abc", "bcd", "cd ", "d a", " ab"};
            String[] range = {"n1", "n2", "n3", "n1", "n2"};
            // substring alternates between its two frames, and the frame without end stays as
            // written.
            String[] substring = {"Hello", "{substring:Hello|start=2}", "Hello", "{substring:Hello|start=2}", "Hello"};
            for (int i = 0; i < 5; i++) {
                assertEquals(first[i] + "\n" + second[i], frames.get(i).motd());
                // With no player known yet, nulls gives an empty line and script gives 42. Only
                // the unknown branch prints, player variables and unknown names stay literal, and
                // online/max read 0/20.
                assertEquals(List.of(range[i], "", substring[i], "42", "stranger", "0/20 {var:player} {nothing:here}"),
                        frames.get(i).hover());
            }

            proxy.command("login Steve " + STEVE + " 127.0.0.5", "login Steve done");
            List<String> known = List.of();
            // The player becomes known some time after login, so pings repeat every 200 ms, up to
            // 20 times, until the dynamic frame shows the known branch.
            for (int i = 0; i < 20 && !known.contains("friend Steve"); i++) {
                Thread.sleep(200);
                known = proxy.ping("127.0.0.5", "localhost", 1).get(0).hover();
            }
            assertEquals("Steve " + STEVE + " 127.0.0.5", known.get(0));
            assertEquals("friend Steve", known.get(1));
            // ping is checked only as digits because its value depends on timing.
            assertTrue(known.get(2).matches("\\d+"), known.toString());
            // One player online overall, one on lobby and none on games.
            assertEquals("1/20 1 0", known.get(3));
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void countsComeFromTheProxyOrFromRedisBungee(boolean redis) throws Exception {
        // The same counts must hold whichever way the stub.redis property is set.
        try (ProxyRun proxy = proxy().start("-Dstub.redis=" + redis)) {
            proxy.await("Placeholders are ready.");
            proxy.command("login Steve " + STEVE + " 127.0.0.5", "login Steve done");
            proxy.command("login Alex ec561538-f3fd-461d-aff5-086b22154bce 127.0.0.6", "login Alex done");
            ProxyRun.Frame frame = proxy.ping("127.0.0.7", "localhost", 1).get(0);
            // This address has no logged-in player, so the static animation applies and its
            // online/max line now reads 2/20.
            assertEquals("2/20 {var:player} {nothing:here}", frame.hover().get(5));
            assertEquals(2, frame.json().getAsJsonObject("players").get("online").getAsInt());
        }
    }
}

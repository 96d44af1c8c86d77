package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PlayerMemoryTest {

    /**
     * The login console line reads these with UUID.fromString, so they must keep the dashed UUID
     * form.
     */
    private static final String STEVE = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
    private static final String ALEX = "ec561538-f3fd-461d-aff5-086b22154bce";

    /** The MOTD's first line for a ping from that address, once the player store has caught up. */
    private static String greeting(ProxyRun proxy, String address, String expected) throws InterruptedException {
        // An empty start means the loop pings at least once unless expected is empty. It then
        // pings every 200 ms, at most 20 times (about 4 s plus ping time), and returns the last
        // line, so a mismatch reaches assertEquals with the line actually seen.
        String motd = "";
        for (int i = 0; i < 20 && !motd.startsWith(expected); i++) {
            Thread.sleep(200);
            motd = proxy.ping(address, "localhost", 1).get(0).motd().split("\n")[0];
        }
        return motd;
    }

    @Test
    void withTheDatabaseOutOfReachNobodyIsKnownAndPingsAreStillAnswered() throws Exception {
        // Port 1 makes the mysql connection fail, and the test waits for that failure before the
        // ready line.
        try (ProxyRun proxy = new ProxyRun().set("type", "sql").set("engine", "mysql").set("port", "1").start()) {
            proxy.await("Could not connect to the player database");
            proxy.await("Placeholders are ready.");
            proxy.command("login Steve " + STEVE + " 127.0.0.5", "login Steve done");
            // The first hover entry carries the greeting here, while greeting() reads the MOTD's
            // first line.
            assertEquals("Welcome, stranger", proxy.ping("127.0.0.5", "localhost", 1).get(0).hover().get(0));
        }
    }

    @ParameterizedTest
    @CsvSource({"file, file", "sql, file", "sql, mysql", "none, file"})
    void aLoginIsRememberedByAddressAndALaterLoginReplacesIt(String type, String engine) throws Exception {
        try (ProxyRun proxy = new ProxyRun().set("type", type).set("engine", engine).set("user", "animatedmotd")
                .set("password", "animatedmotd").set("rate-limit", "100").start()) {
            proxy.await("Placeholders are ready.");
            String address = type.equals("sql") && engine.equals("mysql") ? "127.0.0." + (10 + (int) (Math.random() * 200)) : "127.0.0.5";
            proxy.command("login Steve " + STEVE + " " + address, "login Steve done");
            // With type none there is nothing to poll for, so a fixed 500 ms wait stands in for
            // the store catching up.
            if (type.equals("none")) {
                Thread.sleep(500);
                assertEquals("Welcome, stranger", proxy.ping(address, "localhost", 1).get(0).hover().get(0));
                return;
            }
            assertEquals("Welcome back, Steve!", greeting(proxy, address, "Welcome back, Steve!"));
            // Same address as Steve's login, so the expected greeting switching to Alex shows the
            // entry was replaced.
            proxy.command("login Alex " + ALEX + " " + address, "login Alex done");
            assertEquals("Welcome back, Alex!", greeting(proxy, address, "Welcome back, Alex!"));
        }
    }
}

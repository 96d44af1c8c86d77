/*
 * End-to-end tests that start a proxy run, issue console commands, and check the replies, the log
 * and the pings that follow. They cover reloading an edited animation, the numbered errors a bad
 * configuration raises, the error help listing, and the update notice for newer and equal
 * versions.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CommandTest {

    /**
     * A one-frame static animation; the edits swap its single frame text, so each ping shows which
     * state of the file is loaded.
     */
    private static final String STATIC = "type: static\ninterval: 50\nrepeat: 1\nmotd1:\n  frames: [before]\n";

    @Test
    void reloadAppliesAnEditedAnimationAndReloadAllNamesEachFile() throws Exception {
        try (ProxyRun proxy = new ProxyRun().write("plugins/AnimatedMOTD/animations/static.yml", STATIC).start()) {
            proxy.await("Placeholders are ready.");
            assertEquals("before", proxy.ping("127.0.0.5", "localhost", 1).get(0).motd());
            // The file changes on disk, then motdreload must give its success reply before the
            // next ping shows the new text.
            proxy.edit("animations/static.yml", "before", "after");
            proxy.command("motdreload", "AnimatedMOTD reloaded.");
            assertEquals("after", proxy.ping("127.0.0.5", "localhost", 1).get(0).motd());
            proxy.edit("animations/static.yml", "after", "again");
            // Taken before the command and passed to each await below, so they look only at output
            // from this point on.
            int from = proxy.size();
            proxy.command("motdreloadall", "Reloaded static");
            // Besides the animation, reload-all must name config, hosts and dynamic in its output.
            for (String name : new String[] {"config", "hosts", "dynamic"})
                proxy.await("Reloaded " + name, from);
            assertEquals("again", proxy.ping("127.0.0.5", "localhost", 1).get(0).motd());
        }
    }

    @Test
    void eachConfigurationErrorStopsTheReloadWithItsId() throws Exception {
        try (ProxyRun proxy = new ProxyRun().start()) {
            proxy.await("Placeholders are ready.");
            // The steps chain: each old text is the previous step's new text. Every edited config
            // must make the reload fail with the id shown, here 4, 5 and 6.
            String[][] steps = {
                    {"    static: static\n    dynamic: dynamic\n", "    nothing: here\n", "4"},
                    {"    nothing: here\n", "    static: dynamic\n", "5"},
                    {"    static: dynamic\n", "    static: dynamic\n    dynamic: dynamic\n", "6"},
            };
            for (String[] step : steps) {
                proxy.edit("config.yml", step[0], step[1]);
                expectError(proxy, step[2] + ":");
            }
            Path animations = proxy.data.resolve("animations");
            // An unknown type gives error 1, an empty folder gives error 3, and a file where the
            // folder should be gives error 2.
            proxy.write("plugins/AnimatedMOTD/animations/bad.yml", "type: wobbly\n");
            expectError(proxy, "1: Unknown animation type: wobbly");
            // Deletes every file in the folder, bad.yml included, so the next reload finds no
            // animations.
            try (Stream<Path> files = Files.list(animations)) {
                for (Path file : files.toList())
                    Files.delete(file);
            }
            expectError(proxy, "3: No animations were found");
            Files.delete(animations);
            Files.writeString(animations, "a file");
            expectError(proxy, "2: The animations folder is missing or is a file");
        }
    }

    private static void expectError(ProxyRun proxy, String error) {
        // Each reload must reply with the failure message and log an AnimationException line that
        // starts with the id. Passing from keeps earlier failures from matching.
        int from = proxy.size();
        proxy.command("motdreload", "AnimatedMOTD could not be reloaded; see the console.");
        proxy.await("AnimationException: " + error, from);
    }

    @Test
    void theErrorHelpListsEachIdWithItsHelp() throws Exception {
        try (ProxyRun proxy = new ProxyRun().start()) {
            int from = proxy.size();
            proxy.command("motderrors", "AnimatedMOTD errors");
            // Ids 1 to 5 must each be listed. Only the type error's help text is checked, and id 6
            // must show the no-help line.
            for (int id = 1; id <= 5; id++)
                proxy.await("Error " + id, from);
            proxy.await("Help: The type of an animation file must be static or dynamic.", from);
            proxy.await("Error 6", from);
            proxy.await("No help is available for this error.", from);
        }
    }

    @Test
    void aNewerVersionIsLoggedAndToldAndTheSameIsNot() throws Exception {
        // The version is served from the test web folder, and 1.2.0 against the running 1.0.0 is
        // newer, so the log and the command both report it.
        try (ProxyRun proxy = new ProxyRun().write("web/version.txt", "1.2.0\n").start()) {
            proxy.await("A newer version is available: 1.2.0 (running 1.0.0)");
            proxy.command("animatedmotd", "A newer version of AnimatedMOTD is available: 1.2.0");
            proxy.command("login Steve 069a79f4-44e9-4726-a5be-fca90e38aaf5 127.0.0.5", "login Steve done");
            // The served version changes before the player's check, so the reply must show the
            // version fetched at that moment, not the one from startup.
            proxy.write("web/version.txt", "1.3.0\n");
            proxy.command("player Steve animatedmotd check", "[to Steve] A newer version of AnimatedMOTD is available: 1.3.0");
        }
        // With equal versions isCurrent holds, so nothing in the output may mention a newer
        // version.
        try (ProxyRun proxy = new ProxyRun().write("web/version.txt", "1.0.0\n").start()) {
            proxy.await("Placeholders are ready.");
            // The command is sent without an expected reply. Awaiting the motderrors reply
            // afterwards gives it time to print before the output is checked.
            proxy.send("animatedmotd");
            proxy.command("motderrors", "AnimatedMOTD errors");
            assertFalse(proxy.output().contains("newer version"), proxy.output());
        }
    }
}

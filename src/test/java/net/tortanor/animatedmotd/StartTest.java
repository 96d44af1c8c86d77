/*
 * Deletes the copied config.yml before starting so the plug-in must write its defaults. It then
 * checks that each default file exists and is not empty, and that motderrors runs. Nothing in the
 * whole output may mention an exception or an unknown command.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablingCopiesTheDefaultFilesAndRegistersTheCommands() throws Exception {
        try (ProxyRun proxy = new ProxyRun()) {
            Files.delete(proxy.data.resolve("config.yml"));
            proxy.start();
            proxy.await("Enabled AnimatedMOTD 1.0.0");
            proxy.await("Starting AnimatedMOTD");
            proxy.await("Placeholders are ready.");
            for (String file : new String[] {"config.yml", "hosts.yml", "animations/static.yml", "animations/dynamic.yml", "icon.png"})
                assertTrue(Files.size(proxy.data.resolve(file)) > 0, file);
            proxy.command("motderrors", "AnimatedMOTD errors");
            assertFalse(proxy.output().contains("Exception"), proxy.output());
            assertFalse(proxy.output().contains("Unknown command"), proxy.output());
        }
    }
}

/*
 * Makes two reloads fail, one with an unknown animation type and one with broken YAML in
 * hosts.yml. It then asks for a debug report and reads the paste it produced from the run's web
 * folder, checking that it carries the plug-in name and version, both errors, and the files with
 * their contents.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ReportTest {

    @Test
    void theReportCarriesTheLoggedErrorsAndTheFilesAndItsLinkIsTold() throws Exception {
        try (ProxyRun proxy = new ProxyRun().start()) {
            proxy.await("Placeholders are ready.");
            proxy.write("plugins/AnimatedMOTD/animations/bad.yml", "type: wobbly\n");
            proxy.command("motdreload", "could not be reloaded");
            proxy.write("plugins/AnimatedMOTD/hosts.yml", "hosts: [localhost\n");
            proxy.command("motdreload", "could not be reloaded");
            proxy.command("motdreload", "could not be reloaded");
            proxy.command("motdreport", "Creating the debug report...");
            String link = proxy.await("/paste/");
            // Cuts the logged line from "/paste/" on and drops "|" and spaces, so the rest is a
            // path below the run's web folder.
            Path paste = proxy.dir.resolve("web" + link.substring(link.indexOf("/paste/")).replace("|", "").trim());
            String report = Files.readString(paste);
            assertTrue(report.contains("Plug-in: AnimatedMOTD"), report);
            assertTrue(report.contains("Version: 1.0.0"), report);
            assertTrue(report.contains("AnimationException: 1: Unknown animation type: wobbly"), report);
            assertTrue(report.contains("Error in a YAML file on line 2"), report);
            assertTrue(report.contains("File config.yml:\n# AnimatedMOTD settings."), report);
            assertTrue(report.contains("File bad.yml:\ntype: wobbly"), report);
        }
    }
}

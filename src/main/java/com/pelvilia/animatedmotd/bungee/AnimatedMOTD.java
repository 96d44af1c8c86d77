/*
 * Enables the plug-in on the proxy. It builds the core around the BungeeCord environment,
 * scheduler and listener registry, loads the configuration, registers the commands, and then logs
 * the plug-in's name and version.
 */
package com.pelvilia.animatedmotd.bungee;

import java.util.logging.Level;

import net.tortanor.animatedmotd.bungee.BungeeEnvironment;
import net.tortanor.animatedmotd.bungee.CommandRegistrar;
import net.tortanor.animatedmotd.bungee.ListenerRegistry;
import net.tortanor.animatedmotd.bungee.SchedulerWrapper;
import net.tortanor.animatedmotd.commands.ExceptionHelpCommand;
import net.tortanor.animatedmotd.commands.MotdCommand;
import net.tortanor.animatedmotd.commands.ReloadAllCommand;
import net.tortanor.animatedmotd.commands.ReloadCommand;
import net.tortanor.animatedmotd.commands.ReportCommand;
import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * The plug-in's main class on BungeeCord.
 */
public class AnimatedMOTD extends Plugin {

    @Override
    public void onEnable() {
        AnimatedMotd motd = new AnimatedMotd(new BungeeEnvironment(this), new SchedulerWrapper(this), new ListenerRegistry(this));
        // A failed load is only logged, so enabling continues and the commands below are still
        // registered, letting an administrator correct the files and run a reload.
        try {
            motd.reload();
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Could not load the configuration; fix it and reload", e);
        }
        CommandRegistrar commands = new CommandRegistrar(this);
        commands.registerCommand(new MotdCommand());
        commands.registerCommand(new ReloadCommand());
        commands.registerCommand(new ReloadAllCommand());
        commands.registerCommand(new ExceptionHelpCommand());
        commands.registerCommand(new ReportCommand());
        getLogger().info("Enabled " + getDescription().getName() + " " + getDescription().getVersion());
    }
}

/*
 * When update checks are enabled, schedules a repeating version fetch on the instance's scheduler.
 * The first run waits CHECK_HOURS and later runs follow every CHECK_HOURS.
 */
package net.tortanor.animatedmotd.core.update;

import java.util.concurrent.TimeUnit;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.PluginEnvironment;

/**
 * Repeats the version check while update checks are enabled.
 */
public class UpdateManager {

    private static final int CHECK_HOURS = 6;

    private final PluginEnvironment environment;

    public UpdateManager(PluginEnvironment environment) {
        this.environment = environment;
    }

    public void start() {
        if (!environment.isUpdateEnabled())
            return;
        // The returned Cancellable is dropped, so the repeat cannot be stopped from here. The
        // empty callback means each check's effect comes from fetchVersionCheck itself.
        AnimatedMotd.getInstance().getScheduler().scheduleRepeating(
                () -> AnimatedMotd.getInstance().fetchVersionCheck(check -> { }), CHECK_HOURS, CHECK_HOURS, TimeUnit.HOURS);
    }
}

/*
 * Adapts the core TaskScheduler to the BungeeCord scheduler. Tasks run under the stored plugin,
 * and each returned ScheduledTask is wrapped in a TaskWrapper so core code can cancel it through
 * Cancellable.
 */
package net.tortanor.animatedmotd.bungee;

import com.pelvilia.animatedmotd.bungee.AnimatedMOTD;

import java.util.concurrent.TimeUnit;

import net.tortanor.animatedmotd.status.refresh.Cancellable;
import net.tortanor.animatedmotd.status.refresh.TaskScheduler;

public class SchedulerWrapper implements TaskScheduler {

    private final AnimatedMOTD plugin;

    public SchedulerWrapper(final AnimatedMOTD plugin) {
        this.plugin = plugin;
    }

    @Override
    public Cancellable scheduleRepeating(Runnable task, int timeout, int interval, TimeUnit timeUnit) {
        // timeout is the first delay and interval the repeat period, both in timeUnit, passed
        // straight to the proxy scheduler.
        return new TaskWrapper(plugin.getProxy().getScheduler().schedule(plugin, task, timeout, interval, timeUnit));
    }

    @Override
    public Cancellable runAsync(Runnable task) {
        return new TaskWrapper(plugin.getProxy().getScheduler().runAsync(plugin, task));
    }
}

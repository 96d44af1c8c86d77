/*
 * Wraps a BungeeCord ScheduledTask so core code can stop it through the Cancellable interface;
 * cancel forwards directly to the task.
 */
package net.tortanor.animatedmotd.bungee;

import net.tortanor.animatedmotd.status.refresh.Cancellable;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class TaskWrapper implements Cancellable {

    private final ScheduledTask task;

    public TaskWrapper(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}

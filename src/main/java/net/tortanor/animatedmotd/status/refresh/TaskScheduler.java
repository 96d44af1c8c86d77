package net.tortanor.animatedmotd.status.refresh;

import java.util.concurrent.TimeUnit;

public interface TaskScheduler {

    /**
     * @return a handle whose refresh() cancels the task
     */
    Refreshable scheduleRepeating(Runnable task, int timeout, int interval, TimeUnit timeUnit);

    Refreshable runAsync(Runnable task);
}

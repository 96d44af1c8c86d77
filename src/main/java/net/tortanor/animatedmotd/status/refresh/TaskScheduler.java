package net.tortanor.animatedmotd.status.refresh;

import java.util.concurrent.TimeUnit;

public interface TaskScheduler {

    /**
     * @return a handle that cancels the task
     */
    Cancellable scheduleRepeating(Runnable task, int timeout, int interval, TimeUnit timeUnit);

    Cancellable runAsync(Runnable task);
}

/*
 * Handle the scheduler returns; cancel stops the task it was returned for.
 */
package net.tortanor.animatedmotd.status.refresh;

public interface Cancellable {
    void cancel();
}

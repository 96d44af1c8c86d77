package net.tortanor.animatedmotd.status.refresh;

public interface Refreshable {
    void refresh();
}

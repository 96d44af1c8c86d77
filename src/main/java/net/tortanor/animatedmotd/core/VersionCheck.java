/*
 * Holds the running and newest version strings and compares them part by part to decide whether an
 * update notice is due. getMessage yields text only when isCurrent is false.
 */
package net.tortanor.animatedmotd.core;

import com.google.common.base.Optional;

/**
 * The result of a version check: the newest version and whether the running one is current.
 */
public class VersionCheck {

    private final String current;
    private final String newest;

    public VersionCheck(String current, String newest) {
        this.current = current;
        this.newest = newest;
    }

    public Optional<String> getNewestVersion() {
        return Optional.fromNullable(newest);
    }

    public boolean isCurrent() {
        // A null newest counts as current. Otherwise current must be equal or later, so running
        // 1.2 against newest 1.2.0 is current.
        return newest == null || compare(current, newest) >= 0;
    }

    public Optional<String> getMessage() {
        if (isCurrent())
            return Optional.absent();
        return Optional.of("A newer version is available: " + newest + " (running " + current + ")");
    }

    private static int compare(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            // A side with fewer parts reads the missing ones as 0. For 1.0.0 against 1.2.0 the
            // second parts differ, 0 < 2, so the result is negative.
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r)
                return Integer.compare(l, r);
        }
        return 0;
    }

    private static int number(String part) {
        // Drops everything from the first non-digit on, so 2-beta reads as 2 and a part with no
        // leading digit reads as 0.
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

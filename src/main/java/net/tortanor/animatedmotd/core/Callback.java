/*
 * A single-method receiver for a result of type T.
 */
package net.tortanor.animatedmotd.core;

public interface Callback<T> {
    void accept(T result);
}

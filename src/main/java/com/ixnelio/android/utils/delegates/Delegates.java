package com.ixnelio.android.utils.delegates;

/**
 * Callback types.
 */
public class Delegates {

    /**
     * Something to do with a value once it is there.
     */
    public interface Action<T> {
        void execute(T param);
    }
}

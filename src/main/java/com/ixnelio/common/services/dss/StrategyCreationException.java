package com.ixnelio.common.services.dss;

/**
 * Thrown when no data initialisation strategy could be made, e.g. the entity counts could not be
 * fetched.
 */
public class StrategyCreationException extends Exception {

    private static final long serialVersionUID = 1L;

    public StrategyCreationException() {
        super();
    }

    public StrategyCreationException(String message) {
        super(message);
    }
}

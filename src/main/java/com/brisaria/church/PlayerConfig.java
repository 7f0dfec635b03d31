package com.brisaria.church;

/**
 * What VideoController checks before it plays (its state, through StateOrdinalMap): FIRST plays at
 * once, SECOND asks for a login first, THIRD checks the purchase first.
 */
public final class PlayerConfig {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;

    /**
     * Set after the purchase check has passed: nothing more to check.
     */
    public static final int IDLE = FIRST;

    /**
     * Free videos play without a check.
     */
    public static final int DEFAULT = FIRST;
    public static final int DEFAULT_STATE = DEFAULT;

    private PlayerConfig() {
    }
}

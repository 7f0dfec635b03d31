package com.ixdetec.baseframe;

/**
 * Called when the database changes version and no upgrade callback was given.
 */
interface DatabaseFallback {
    void onFallback();
}

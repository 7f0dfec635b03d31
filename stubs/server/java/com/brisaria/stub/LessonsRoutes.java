/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 */
package com.brisaria.stub;

final class LessonsRoutes {
    private LessonsRoutes() {
    }

    static void register(final StubServer server) {
    }
}

/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 */
package com.brisaria.stub;

final class PlansRoutes {
    private PlansRoutes() {
    }

    static void register(final StubServer server) {
    }
}

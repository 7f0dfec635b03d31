/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 */
package com.brisaria.stub;

final class CalendarRoutes {
    private CalendarRoutes() {
    }

    static void register(final StubServer server) {
    }
}

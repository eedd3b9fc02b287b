/* Stand-in for the app's backend, which can't be had: the endpoints of inspection slots, bookings, study classes. */
package stubserver;

final class Bookings {
    private Bookings() {
    }

    static void routes(StubServer s) {
    }
}

/* Stand-in for the app's backend, which can't be had: the endpoints of violations, fines, orders. */
package stubserver;

final class Violations {
    private Violations() {
    }

    static void routes(StubServer s) {
    }
}

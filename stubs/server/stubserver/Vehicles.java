/* Stand-in for the app's backend, which can't be had: the endpoints of vehicles, licences, applications. */
package stubserver;

final class Vehicles {
    private Vehicles() {
    }

    static void routes(StubServer s) {
    }
}

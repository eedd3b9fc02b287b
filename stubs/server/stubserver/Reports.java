/* Stand-in for the app's backend, which can't be had: the endpoints of violation reports. */
package stubserver;

final class Reports {
    private Reports() {
    }

    static void routes(StubServer s) {
    }
}

/* Stand-in for the app's backend, which can't be had: the endpoints of districts, crossings, cameras, snapshots. */
package stubserver;

final class Roads {
    private Roads() {
    }

    static void routes(StubServer s) {
    }
}

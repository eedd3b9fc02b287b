/* Stand-in for the app's backend, which can't be had: the endpoints of minor accidents, their parties and photos. */
package stubserver;

final class MinorAccidents {
    private MinorAccidents() {
    }

    static void routes(StubServer s) {
    }
}

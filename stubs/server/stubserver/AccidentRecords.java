/* Stand-in for the app's backend, which can't be had: the endpoints of accident registrations and records. */
package stubserver;

final class AccidentRecords {
    private AccidentRecords() {
    }

    static void routes(StubServer s) {
    }
}

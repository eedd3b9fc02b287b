/* Stand-in for the app's backend, which can't be had: the endpoints of accounts, SMS codes, bindings, NewInterfaceGetData 4002. */
package stubserver;

final class Accounts {
    private Accounts() {
    }

    static void routes(StubServer s) {
    }
}

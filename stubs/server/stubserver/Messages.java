/* Stand-in for the app's backend, which can't be had: the endpoints of news, personal messages, feedback replies, adverts. */
package stubserver;

final class Messages {
    private Messages() {
    }

    static void routes(StubServer s) {
    }
}

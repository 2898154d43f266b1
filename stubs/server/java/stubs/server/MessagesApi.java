// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class MessagesApi {

    static void register(ReplacementServer s) {
    }
}

// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class HomeApi {

    static void register(ReplacementServer s) {
    }
}

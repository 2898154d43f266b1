// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class SupportApi {

    static void register(ReplacementServer s) {
    }
}

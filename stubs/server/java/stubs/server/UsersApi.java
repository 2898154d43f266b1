// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class UsersApi {

    static void register(ReplacementServer s) {
    }
}

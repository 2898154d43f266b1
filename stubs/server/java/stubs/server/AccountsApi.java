// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class AccountsApi {

    static void register(ReplacementServer s) {
    }
}

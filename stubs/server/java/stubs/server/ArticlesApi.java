// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class ArticlesApi {

    static void register(ReplacementServer s) {
    }
}

// Part of the replacement REST server (see ReplacementServer).
package stubs.server;

class QuestionsApi {

    static void register(ReplacementServer s) {
    }
}

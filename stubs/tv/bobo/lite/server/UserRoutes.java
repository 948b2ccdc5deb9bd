package tv.bobo.lite.server;

/** Stand-in server routes computed in code for search, the mine lists, the account and share (part of {@link StandInServer}). */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(StandInServer server) {
    }
}

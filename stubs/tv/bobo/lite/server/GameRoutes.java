package tv.bobo.lite.server;

/** Stand-in server routes computed in code for the game centre (part of {@link StandInServer}). */
final class GameRoutes {

    private GameRoutes() {
    }

    static void register(StandInServer server) {
    }
}

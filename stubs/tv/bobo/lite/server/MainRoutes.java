package tv.bobo.lite.server;

/** Stand-in server routes computed in code for the start and the main tabs (part of {@link StandInServer}). */
final class MainRoutes {

    private MainRoutes() {
    }

    static void register(StandInServer server) {
    }
}

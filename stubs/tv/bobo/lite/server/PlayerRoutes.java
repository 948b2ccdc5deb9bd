package tv.bobo.lite.server;

/** Stand-in server routes computed in code for playback media and comments (part of {@link StandInServer}). */
final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void register(StandInServer server) {
    }
}

package tv.bobo.lite.server;

/**
 * Stand-in server routes computed in code for the game centre's mini games, props and invitations
 * (part of {@link StandInServer}; the index, matches and pay are in {@link GameRoutes}).
 */
final class GameExtraRoutes {

    private GameExtraRoutes() {
    }

    static void register(final StandInServer server) {
    }
}

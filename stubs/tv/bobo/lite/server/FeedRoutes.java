package tv.bobo.lite.server;

/** Stand-in server routes computed in code for the home feed, feed and splash ads, statistics (part of {@link StandInServer}). */
final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(StandInServer server) {
    }
}

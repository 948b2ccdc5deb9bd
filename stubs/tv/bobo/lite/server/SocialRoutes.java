package tv.bobo.lite.server;

/** Stand-in server routes computed in code for follows, user and friend pages, news details (part of {@link StandInServer}). */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(StandInServer server) {
    }
}

package tv.bobo.lite.server;

/** Stand-in server routes computed in code for publishing, topics, uploads, plugins, downloads and the update check (part of {@link StandInServer}). */
final class PublishRoutes {

    private PublishRoutes() {
    }

    static void register(StandInServer server) {
    }
}

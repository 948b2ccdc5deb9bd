package tv.bobo.lite.server;

/** Stand-in server routes computed in code for red packets, daily sign-in, tasks and push (part of {@link StandInServer}). */
final class RewardRoutes {

    private RewardRoutes() {
    }

    static void register(StandInServer server) {
    }
}

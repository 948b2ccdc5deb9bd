package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in server route for the free-data check of a China Unicom card on 4G (part of {@link StandInServer}).
 * <p>
 * Table (stand-in-freeflow.json): "freeDataCards" (SIM operator code, MCC and MNC as the app sends
 * it in "_carrier", to the phone numbers of that operator's cards that have free data, as the app
 * sends the card's number in "_pNum").
 */
final class FreeFlowRoutes {

    private FreeFlowRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/v1/basic/checkDwk.json", request -> checkFreeData(server, request));
    }

    /**
     * /v1/basic/checkDwk.json: ret "1" when the request's card (its operator and number) has free
     * data, else "0" (another operator, a card without it, or no number, as when the app may not
     * read the phone's state).
     */
    private static Object checkFreeData(StandInServer server, StandInServer.Request request) {
        String carrier = request.param("_carrier");
        String number = request.param("_pNum");
        JsonObject cards = server.table("freeDataCards");
        boolean free;
        synchronized (cards) {
            JsonArray numbers = carrier == null ? null : cards.getAsJsonArray(carrier);
            free = numbers != null && number != null && !number.isEmpty() && numbers.contains(new JsonPrimitive(number));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", free ? "1" : "0");
        return StandInServer.answer("A0000", "ok", data);
    }
}

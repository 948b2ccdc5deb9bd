/*
 * Gson deserializer that turns an object with type and data fields into ModuleData. It keeps the
 * data field as its JSON text.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tv.yixia.bbgame.model.ModuleData;

public class ModuleDataDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement element, Type arg1, JsonDeserializationContext context) throws JsonParseException {
        return parse(element, arg1, context);
    }

    public ModuleData parse(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        ModuleData data = null;
        try {
            JsonObject jo = json.getAsJsonObject();
            data = new ModuleData();
            data.setType(jo.get("type").getAsString());
            // toString gives the element's JSON text, so a nested object stays serialized.
            data.setData(jo.get("data").toString());
        } catch (Throwable t) {
            t.printStackTrace();
            data = null;
        }
        return data;
    }
}

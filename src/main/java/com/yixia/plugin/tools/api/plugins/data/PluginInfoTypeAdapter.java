/*
 * Builds a PluginInfo by hand from a JSON object, reading each key by name instead of relying on
 * Gson's reflection. Keys and field types match the @SerializedName mapping on PluginInfo.
 */
package com.yixia.plugin.tools.api.plugins.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PluginInfoTypeAdapter implements JsonDeserializer<PluginInfo> {
    @Override
    public PluginInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PluginInfo info = new PluginInfo();
        JsonObject object = json.getAsJsonObject();
        // Every key read here must be present and non-null. JsonObject.get returns null for a
        // missing key, so the next getAs call throws and the whole object fails to deserialize.
        info.id = object.get("plugin_id").getAsInt();
        info.name = object.get("name").getAsString();
        info.packageName = object.get("package_name").getAsString();
        info.versionName = object.get("version_name").getAsString();
        info.versionCode = object.get("version_code").getAsInt();
        info.description = object.get("description").getAsString();
        info.url = object.get("plugin_url").getAsString();
        info.tag = object.get("tag").getAsInt();
        info.userCount = object.get("user_num").getAsInt();
        info.logoPath = object.get("icon").getAsString();
        info.signature = object.get("md5").getAsString();
        info.size = object.get("size").getAsInt();
        info.action = object.get("action").getAsString();
        info.clazz = object.get("class").getAsString();
        // plugin_config must be a JSON object; any other JSON type makes getAsJsonObject throw.
        info.resource = object.get("plugin_config").getAsJsonObject();
        return info;
    }
}

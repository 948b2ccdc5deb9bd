/*
 * Converts between JSON and model objects using a Gson instance that reads booleans, ints and
 * longs leniently. Booleans accept numbers and "0"/"1" strings, while ints and longs turn null,
 * unparsable strings and other tokens into 0. createGson registers the three static adapters
 * together with deserializers for HttpResult, IMServerDataString and ModuleData, and every read
 * method builds a fresh Gson through it on each call. Read methods catch every Throwable, print it
 * and return null, so callers must test for null rather than handle exceptions. Writing through
 * toJson2 uses a plain Gson and bypasses all of these adapters.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import net.lorralin.HttpResult;
import net.lorralin.ParameterizedTypeImpl2;
import app.json.ModuleDataDeserializer;
import tv.yixia.bbgame.model.IMServerData;
import tv.yixia.bbgame.model.IMServerDataString;
import tv.yixia.bbgame.model.ModuleData;

public class GsonUtils2 {

    /**
     * Registered for both boolean.class and Boolean.class. read and write only forward to
     * readValue and writeValue, so each direction's logic lives in a single method.
     */
    private static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            writeValue(out, value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            return readValue(in);
        }

        public void writeValue(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.booleanValue());
            }
        }

        // Chooses by the kind of the next token and consumes one value in each accepted case. For
        // example, 2 reads as true, "1" as true, "TRUE" as true, "yes" as false, and null stays
        // null.
        public Boolean readValue(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    // 0 to false,other number to true.
                    return in.nextInt() != 0;
                case STRING:
                    // "1" to true, "0" to false, other values by Boolean.parseBoolean
                    String value = in.nextString();
                    if (TextUtils.equals("1", value)) {
                        return Boolean.valueOf(true);
                    } else if (TextUtils.equals("0", value)) {
                        return Boolean.valueOf(false);
                    } else {
                        // Boolean.parseBoolean ignores case and returns false for anything other
                        // than "true", so an empty string or "yes" becomes false instead of
                        // raising an error.
                        return Boolean.valueOf(Boolean.parseBoolean(value));
                    }
                case NULL:
                    // default to null vaule
                    in.nextNull();
                    return null;
                // Arrays, objects and other structural tokens raise this exception, and the read
                // methods of this class catch it and return null for the whole parse.
                default:
                    throw new IllegalStateException(
                            "Expected BOOLEAN or NUMBER but was " + token);
            }
        }
    };

    /**
     * Registered for int and Integer. Unlike the boolean adapter, it never reads or writes null
     * and maps a missing value to 0 in both directions.
     */
    private static final TypeAdapter<Integer> integerAdapter = new TypeAdapter<Integer>() {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeValue(out, value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            return readValue(in);
        }

        public void writeValue(JsonWriter out, Integer value) throws IOException {
            if (value == null) {
                // A null Integer is written as 0, so a null field does not round-trip: it reads
                // back as 0.
                out.value(0);
            } else {
                out.value(value.intValue());
            }
        }

        // Numbers go through nextInt. A quoted number such as "42" parses to 42, while "abc" or an
        // empty string falls back to 0 instead of failing.
        public Integer readValue(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NUMBER:
                    return in.nextInt();

                case NULL:
                    in.nextNull();
                    return 0;

                case STRING:
                    String value = in.nextString();
                    try {
                        return Integer.parseInt(value);
                    } catch (final NumberFormatException e) {
                        return 0;
                    }

                // Any other token kind, a boolean for instance, also maps to 0.
                default:
                    return 0;
            }

        }
    };

    /**
     * Long counterpart of the int adapter, with the same 0 defaults for null, unparsable strings
     * and other tokens. A string such as "1234567890123" parses through Long.parseLong.
     */
    private static final TypeAdapter<Long> longAdapter = new TypeAdapter<Long>() {
        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            writeValue(out, value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            return readValue(in);
        }

        public void writeValue(JsonWriter out, Long value) throws IOException {
            if (value == null) {
                // Null is written as 0, which matches the read side turning a null token into 0.
                out.value(0);
            } else {
                out.value(value.longValue());
            }
        }

        public Long readValue(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NUMBER:
                    return in.nextLong();

                case NULL:
                    in.nextNull();
                    return (long) 0;

                case STRING:
                    String value = in.nextString();
                    try {
                        return Long.parseLong(value);
                    } catch (final NumberFormatException e) {
                        return (long) 0;
                    }

                default:
                    return (long) 0;
            }

        }
    };

    /**
     * Builds a new Gson on each call. Gson matches registered adapters by exact type, which is why
     * primitive and boxed classes each get their own entry and why int fields and Integer fields
     * both reach the lenient adapters. The date pattern applies to Date values in both directions.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(int.class, integerAdapter)
                .registerTypeAdapter(Integer.class, integerAdapter)
                .registerTypeAdapter(long.class, longAdapter)
                .registerTypeAdapter(Long.class, longAdapter)
                .registerTypeAdapter(ModuleData.class, new ModuleDataDeserializer())
                .registerTypeAdapter(HttpResult.class, createResultDeserializer())
                .registerTypeAdapter(IMServerDataString.class, createServerDataStringDeserializer())
                .create();
    }

    /**
     * A null object produces "{}" instead of Gson's "null". This plain Gson applies none of the
     * lenient adapters or the date format above, so the output follows Gson's defaults.
     */
    public static String toJson2(final Object o) {
        if (o == null) {
            return "{}";
        }
        return new Gson().toJson(o);
    }

    /**
     * 讲json转模型.此处是json char0是0和1转换为bool类型
     */
    public static <T> T fromJson3(String json, Class<T> clazz) {
        // Stays null when parsing throws, so null means either bad input or JSON whose top-level
        // value is null.
        T data = null;

        try {
            // Throwable is caught here, so even the IllegalStateException from the boolean adapter
            // is printed and swallowed.
            data = createGson().fromJson(json, clazz);
        } catch (final Throwable e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 讲json转模型.此处是json char0是0和1转换为bool类型
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> data = null;

        try {
            // The type is built with List as the raw type and clazz as its only argument, which
            // gives Gson the element class at runtime. A Class object alone cannot express this,
            // and each element still passes through the registered adapters.
            data = createGson().fromJson(json,
                    new ParameterizedTypeImpl2(List.class, new Class[]{clazz}));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 解析IMServerData,json为空或解析失败时返回null.
     */
    public static <T> IMServerData<T> fromJsonServerData(Class<T> clazz, String json) {
        // Null or empty input returns before any Gson work, giving the caller the same null as a
        // parse failure.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // clazz becomes the single type argument of IMServerData, so the payload is parsed as T
        // rather than left untyped.
        @SuppressWarnings("unchecked")
        final ParameterizedTypeImpl2 type = new ParameterizedTypeImpl2(IMServerData.class,
                new Class<?>[]{clazz});

        IMServerData<T> imServerData = null;

        try {
            imServerData = createGson().fromJson(json, type);
        } catch (final Throwable e) {
            e.printStackTrace();
        }

        return imServerData;
    }

    /**
     * 解析code、msg、data、time字段,解析失败返回null.
     */
    private static JsonDeserializer<HttpResult> createResultDeserializer() {
        // Registered for HttpResult in createGson, so every HttpResult parsed through that Gson
        // takes this tree-based path instead of reflection.
        return new JsonDeserializer<HttpResult>() {

            public HttpResult parseHttpResult(final JsonElement json, final Type typeOfT,
                                              final JsonDeserializationContext context)
                    throws JsonParseException {
                HttpResult httpResult = null;

                try {
                    // A non-object input makes getAsJsonObject throw, and a missing field makes
                    // get return null so the next call throws. Both cases land in the catch, so
                    // all four fields must be present to get a non-null result.
                    final JsonObject basisPattern = json.getAsJsonObject();
                    httpResult = new HttpResult();
                    // getAsString also accepts numbers, so {"code":0} yields the code "0".
                    httpResult.setCode(basisPattern.get("code").getAsString());
                    httpResult.setMsg(basisPattern.get("msg").getAsString());
                    // data is kept as raw JSON text via toString. {"data":{"id":1}} stores
                    // {"id":1}, and a string value keeps its quotes, so "x" is stored as "\"x\"".
                    httpResult.setData(basisPattern.get("data").toString());
                    // time must be a number or a numeric string such as "5". A JSON null or any
                    // other text fails the whole parse.
                    httpResult.setTime(basisPattern.get("time").getAsLong());
                } catch (final Throwable e) {
                    e.printStackTrace();
                    // Resetting to null discards the partly filled object, so the result is either
                    // complete or null.
                    httpResult = null;
                }

                return httpResult;
            }

            @Override
            public HttpResult deserialize(final JsonElement json, final Type typeOfT,
                                          final JsonDeserializationContext context)
                    throws JsonParseException {
                return parseHttpResult(json, typeOfT, context);
            }
        };
    }

    /**
     * 解析summary、type、appData、sendTime字段,解析失败返回null.
     */
    private static JsonDeserializer<IMServerDataString> createServerDataStringDeserializer() {
        // Same pattern as createResultDeserializer: summary and type are read as strings, appData
        // is kept as raw JSON text and sendTime is read as a long. Any missing or ill-typed field
        // yields null.
        return new JsonDeserializer<IMServerDataString>() {

            public IMServerDataString parseServerDataString(final JsonElement json,
                                                            final Type typeOfT,
                                                            final JsonDeserializationContext context)
                    throws JsonParseException {
                IMServerDataString imServerDataString = null;

                try {
                    final JsonObject basisPattern = json.getAsJsonObject();

                    imServerDataString = new IMServerDataString();
                    imServerDataString.setSummary(basisPattern.get("summary").getAsString());
                    imServerDataString.setType(basisPattern.get("type").getAsString());
                    imServerDataString.setAppData(basisPattern.get("appData").toString());
                    imServerDataString.setSendTime(basisPattern.get("sendTime").getAsLong());
                } catch (final Throwable e) {
                    e.printStackTrace();
                    imServerDataString = null;
                }

                return imServerDataString;
            }

            @Override
            public IMServerDataString deserialize(final JsonElement json, final Type typeOfT,
                                                  final JsonDeserializationContext context)
                    throws JsonParseException {
                return parseServerDataString(json, typeOfT, context);
            }
        };
    }
}

/*
 * Holds one shared Gson that writes dates in Dates' pattern, leaves HTML characters unescaped and
 * stores Class values by name, so classes round-trip through JSON.
 */
package top.weldavio.core.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.springframework.util.ClassUtils;

/**
 * json 工具, Class 按类名读写(RpcRequest)
 */
public class JsonUtils {

    public static final Gson GSON = new GsonBuilder()
            .setDateFormat(Dates.DATE_TIME_PATTERN)
            .disableHtmlEscaping()
            .registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
                @Override
                public void write(JsonWriter out, Class<?> value) throws IOException {
                    out.value(value == null ? null : value.getName());
                }

                @Override
                public Class<?> read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    String name = in.nextString();
                    try {
                        // Spring's ClassUtils.forName also accepts primitive and array type names;
                        // an unknown name becomes a JsonParseException carrying the name.
                        return ClassUtils.forName(name, JsonUtils.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        throw new JsonParseException(name, e);
                    }
                }
            })
            .create();

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}

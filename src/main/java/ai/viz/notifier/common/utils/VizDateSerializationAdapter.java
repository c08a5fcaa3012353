/*
 * Converts java.util.Date to and from a JSON number of epoch milliseconds. It is registered with
 * Gson for the Date type.
 */
package ai.viz.notifier.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson adapter that reads and writes a Date as epoch milliseconds, the form every timestamp in
 * the JSON data takes.
 */
public class VizDateSerializationAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes Date.getTime(), so a date and its JSON form hold exactly the same millisecond.
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsLong also parses a number written as a JSON string; the millisecond value
        // becomes the new Date as it is.
        return new Date(json.getAsLong());
    }
}

/*
 * Wraps an ARGB colour int so that model objects can hold it, serialize with Java serialization,
 * and read it from JSON strings through the nested Gson deserializer.
 */
package ai.viz.notifier.common.utils;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A highlight colour as an ARGB int. Serializable because studies and series that hold it travel
 * as intent extras.
 */
public class VizColor implements Serializable {

    /**
     * Packed as Android colour ints are: alpha in the top byte, then red, green, blue.
     */
    private final int color;

    public VizColor(int color) {
        this.color = color;
    }

    /**
     * Reads a colour string such as "#FF5722" or "#80FF5722" (Color.parseColor forms).
     */
    public static class VizColorDeserializer implements JsonDeserializer<VizColor> {
        @Override
        public VizColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Color.parseColor adds full alpha to six-digit forms, so "#FF5722" becomes
                // 0xFFFF5722. Eight digits keep the given alpha byte.
                return new VizColor(Color.parseColor(json.getAsString()));
            } catch (IllegalArgumentException e) {
                // parseColor throws IllegalArgumentException on unknown forms. Wrapping it makes
                // Gson report a parse failure for the document, with the cause kept.
                throw new JsonParseException(e);
            }
        }
    }
}

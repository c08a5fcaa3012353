/*
 * Holds one display window, a center and width pair, plus a name. The nested deserializer accepts
 * two JSON shapes. The first is an object with a single key that wraps the preset body, where the
 * key becomes the name. The second is a flat object read directly, where the name stays "Default"
 * unless the JSON gives one. getDisplayName upper-cases the name.
 */
package ai.viz.notifier.common.models;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Map;

public class WindowPreset implements Preset {
	/**
	 * Accepts either window_center or window_level as the JSON key.
	 */
	@SerializedName(value = "window_center", alternate = {"window_level"})
	private int windowCenter;
	@SerializedName(value = "window_width")
	private int windowWidth;

	private String name = "Default";

	public int getWindowCenter() {
		return windowCenter;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return getName().toUpperCase();
	}

	/**
	 * When registered with a Gson instance, this handles both JSON shapes for WindowPreset.
	 */
	public static class WindowPresetDeserializer implements JsonDeserializer<WindowPreset> {
		@Override
		public WindowPreset deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			JsonObject object = json.getAsJsonObject();
			// Any object with exactly one key is read this way. {"brain": {"window_center": 40,
			// "window_width": 80}} gives center 40, width 80 and the name "brain", displayed as
			// "BRAIN".
			if (object.entrySet().size() == 1) {
				Map.Entry<String, JsonElement> next = object.entrySet().iterator().next();
				// A plain Gson is used, not the calling context, so parsing the inner body does
				// not come back into this deserializer.
				WindowPreset window = new Gson().fromJson(next.getValue(), WindowPreset.class);
				window.setName(next.getKey());
				return window;
			} else {
				return new Gson().fromJson(object, WindowPreset.class);
			}
		}
	}
}

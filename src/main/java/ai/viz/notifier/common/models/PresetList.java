/*
 * Gson fills this from the window_presets and mip_presets keys; a list stays null when its key is
 * absent.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PresetList {
	@SerializedName("window_presets")
	private List<WindowPreset> windowPresets;
	@SerializedName("mip_presets")
	private List<MipPreset> mipPresets;

	public List<WindowPreset> getWindowPresets() {
		return windowPresets;
	}

	public List<MipPreset> getMipPresets() {
		return mipPresets;
	}
}

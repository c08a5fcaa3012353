/*
 * Common type for presets, each giving a name to display.
 */
package ai.viz.notifier.common.models;

import java.io.Serializable;

public interface Preset extends Serializable {
	String getDisplayName();
}

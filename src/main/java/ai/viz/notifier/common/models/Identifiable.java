/*
 * Marker interface that adds no methods; every Identifiable is also Serializable.
 */
package ai.viz.notifier.common.models;

import java.io.Serializable;

public interface Identifiable extends Serializable {

}

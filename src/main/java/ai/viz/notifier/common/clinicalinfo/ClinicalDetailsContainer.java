/*
 * Fixes ResultContainer's type parameter to ClinicalDetails; the protected constructor passes null
 * for all three base arguments.
 */
package ai.viz.notifier.common.clinicalinfo;

import ai.viz.notifier.common.models.ResultContainer;

public class ClinicalDetailsContainer extends ResultContainer<ClinicalDetails> {

    protected ClinicalDetailsContainer() {
        super(null, null, null);
    }
}

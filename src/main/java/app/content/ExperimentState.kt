/*
 * Records an experiment's name and the variants still open, after dropping those listed as closed.
 */
package app.content

import em.ABTestVariant as ExperimentVariant
import java.io.Serializable

class ExperimentState(testName: String, variantCount: Int, closedVariants: List<Int>) : Serializable {
    var testName: String = testName
    /**
     * Closed variants are numbered from 1, so with variantCount 3 and closedVariants [2], only the
     * entries at index 0 and 2 remain.
     */
    val variants: List<ExperimentVariant> = ExperimentVariant.entries.take(variantCount).filterIndexed { index, _ ->
        !closedVariants.contains(index + 1)
    }
}

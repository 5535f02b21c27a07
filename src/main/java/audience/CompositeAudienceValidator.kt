/*
 * Combines filters into one that runs each against the test, logs every key with its result, and
 * matches only when all of them match.
 */
package audience

import app.common.util.logWithTag
import com.velmerel.model.ABTestRemote

class CompositeAudienceValidator(
    private val validators: List<ModelFilter>
): ModelFilter {

    override fun getKey(): String = "CompositeAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // map runs every validator even after one fails, so the log always lists each result; with
        // no validators, all() returns true.
        val results = validators.map { it.key to it.matches(abTest) }

        logWithTag(
            "AudienceValidator",
            buildString {
                append("Validate audience for ${abTest.name}")
                appendLine()
                results.forEach { (key, result) ->
                    append("$key => $result")
                    appendLine()
                }
            }
        )

        return results.all { it.second }
    }
}

package audience

import app.common.util.logWithTag
import com.velmerel.model.ABTestRemote

class CompositeAudienceValidator(
    private val validators: List<ModelFilter>
): ModelFilter {

    override fun getKey(): String = "CompositeAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // Every validator runs before the combined check, so the log lists every result. An empty
        // list matches every test.
        val content = validators.map { it.key to it.matches(abTest) }

        logWithTag(
            "AudienceValidator",
            buildString {
                append("Validate audience for ${abTest.name}")
                appendLine()
                content.forEach { (key, result) ->
                    append("$key => $result")
                    appendLine()
                }
            }
        )

        // A test matches only when every validator matches it.
        return content.all { it.second }
    }
}

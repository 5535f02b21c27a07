/*
 * Gathers filters through a caller-supplied callback and wraps them in one composite.
 */
package audience

object AudienceValidators {

    fun create(decorator: (MutableList<ModelFilter>) -> Unit): ModelFilter {
        val validators = buildList { decorator(this) }
        return CompositeAudienceValidator(validators)
    }
}

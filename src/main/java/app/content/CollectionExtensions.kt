/*
 * True only for the collection whose id is the fixed memorize id.
 */
package app.content

import com.velmerel.model.Collection

val Collection.isMemorizeCollection: Boolean
    get() = id == "want-to-memorize"

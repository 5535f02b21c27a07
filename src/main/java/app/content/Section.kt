/*
 * Groups categories under a name; title defaults to that name.
 */
package app.content

import com.velmerel.model.Category
import java.io.Serializable

data class Section(val name: String, val categories: List<Category>, val title: String? = name) : Serializable

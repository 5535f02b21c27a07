/*
 * Gson model with two mutable lists of CategoryNode, which callers can replace or edit in place,
 * and a read-only list of SectionNode.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContentSortIndex(
    @SerializedName("userCategories")
    var userCategories: MutableList<CategoryNode> = mutableListOf(),
    @SerializedName("editableUserCategories")
    var editableUserCategories: MutableList<CategoryNode> = mutableListOf(),
    @SerializedName("sections") val sections: List<SectionNode>
)

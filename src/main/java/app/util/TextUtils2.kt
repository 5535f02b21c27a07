package app.util

import app.common.util.StringUtils
import java.net.URLDecoder

object TextUtils2 {

    /** A link's path segment as text: form encoding ('+' for a space, %XX escapes) undone. */
    fun decodeSegment(segment: String): String = URLDecoder.decode(segment, "UTF-8")

    fun isCollectionSlug(slug: String): Boolean = StringUtils.isCollectionName(slug)

    fun isCollectionId(id: String): Boolean = StringUtils.isCollectionName(id)
}

/** The start and the end (exclusive) of the first [part] in [text], or -1 to -1 when [text] lacks it. */
fun indexRangeOf(text: String, part: String): Pair<Int, Int> {
    val start = text.indexOf(part)
    return if (start == -1) -1 to -1 else start to start + part.length
}

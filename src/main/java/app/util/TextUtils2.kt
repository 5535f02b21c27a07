package app.util

import app.common.util.StringUtils
import java.net.URLDecoder

object TextUtils2 {

    /** A link's path segment as text: form encoding ('+' for a space, %XX escapes) undone. */
    fun decodeSegment(segment: String): String = URLDecoder.decode(segment, "UTF-8")

    fun isCollectionSlug(slug: String): Boolean = StringUtils.isCollectionName(slug)

    fun isCollectionId(id: String): Boolean = StringUtils.isCollectionName(id)
}

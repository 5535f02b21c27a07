package utils

/** Where [part] stands in [text]: its start and end index, or (-1, -1) when it is not there. */
fun findRange(text: String, part: String): Pair<Int, Int> {
    val start = text.indexOf(part)
    return if (start == -1) -1 to -1 else start to start + part.length
}

package json

import java.nio.charset.Charset

/**
 * JSON array delimiters pre-encoded in the target charset; UTF-8 takes the direct encoding path.
 */
private class JsonSeparators(charset: Charset) {

    val openBracket =
        if (charset == Charsets.UTF_8) "[".encodeToByteArray()
        else ne.a_2.g(charset.newEncoder(), "[", 0, 1)

    val closeBracket =
        if (charset == Charsets.UTF_8) "]".encodeToByteArray()
        else ne.a_2.g(charset.newEncoder(), "]", 0, 1)

    val comma =
        if (charset == Charsets.UTF_8) ",".encodeToByteArray()
        else ne.a_2.g(charset.newEncoder(), ",", 0, 1)
}

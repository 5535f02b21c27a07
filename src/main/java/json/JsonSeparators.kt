/*
 * Precomputes the bytes of the JSON array brackets and comma for one charset, so they are not
 * re-encoded on every write.
 */
package json

import io.ktor.utils.io.charsets.encodeToByteArray
import java.nio.charset.Charset

private class JsonSeparators(charset: Charset) {

    /**
     * UTF-8 takes the plain encode path; other charsets encode the single character, range 0 to 1,
     * through a fresh encoder.
     */
    val openBracket =
        if (charset == Charsets.UTF_8) "[".encodeToByteArray()
        else charset.newEncoder().encodeToByteArray("[", 0, 1)

    val closeBracket =
        if (charset == Charsets.UTF_8) "]".encodeToByteArray()
        else charset.newEncoder().encodeToByteArray("]", 0, 1)

    val comma =
        if (charset == Charsets.UTF_8) ",".encodeToByteArray()
        else charset.newEncoder().encodeToByteArray(",", 0, 1)
}

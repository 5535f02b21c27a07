/*
 * Supplies a JsonConverter only for Json formats; any other format gets null.
 */
package json

import kotlinx.serialization.json.Json

class JsonConverterFactory : ee.f_2 {
    override fun a(format: Wg.m_2): ee.e_2? = when (format) {
        is Json -> JsonConverter(format)
        else -> null
    }
}

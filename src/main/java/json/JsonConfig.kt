/*
 * Holds one default Json configuration and passes it, with a default content type, to ee.d_2.a for
 * the receiver.
 */
package json

import kotlinx.serialization.json.Json

private val DEFAULT_JSON = Json {
    f(true)
    i(true)
    c(true)
    d(true)
    j(false)
    l(false)
}

fun de.a_2.installJson(
    json: Json = DEFAULT_JSON,
    contentType: be.c_2 = be.c_2.a_2.a.a(),
) = ee.d_2.a(this, contentType, json)

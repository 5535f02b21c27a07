/*
 * Wraps a Ktor byte channel as a blocking input stream on the IO dispatcher and returns the lazily
 * decoded JSON sequence, typed only as Any?, so callers must cast it.
 */
package json

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeToSequence

@OptIn(ExperimentalSerializationApi::class)
suspend fun Json.parseChannel(channel: ByteReadChannel, type: le.a_2): Any? = withContext(Dispatchers.IO) {
    val stream = channel.toInputStream() // extract input stream from ByteReadChannel
    val typeInfo = type.elementTypeInfo() // type info of the sequence elements

    return@withContext decodeToSequence(stream, ee.g_2.d(serializersModule, typeInfo))
}

/*
 * Lets kotlinx.serialization store a java.util.Date as one long of epoch milliseconds: serialize
 * writes Date.time, and deserialize passes the decoded long to DateUtils.fromMillis.
 */
package app.content

import app.common.util.DateUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Date

class DateSerializer : KSerializer<Date> {
    /**
     * Declared as a primitive LONG so the descriptor matches the single long written.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder) = DateUtils.fromMillis(decoder.decodeLong())

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time)
}

/*
 * Converts LocalDate to and from ISO year-month-day text through an explicit ISO_LOCAL_DATE
 * formatter, which gives the same string form as LocalDate.toString and LocalDate.parse.
 */
package quiz

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IsoLocalDateSerializer : KSerializer<LocalDate> {
    /**
     * This is a getter, so every access creates a new descriptor with the same name and kind.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)

    private val formatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * Throws DateTimeParseException for text that does not match the formatter.
     */
    override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString(), formatter)

    override fun serialize(
        encoder: Encoder,
        value: LocalDate,
    ) {
        encoder.encodeString(value.format(formatter))
    }
}

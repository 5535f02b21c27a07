/*
 * Serializes PracticeType as a plain string holding its enum constant name, and reads it back by
 * exact name lookup.
 */
package app.content

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import practice.PracticeType

object PracticeTypeSerializer : KSerializer<PracticeType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PracticeType", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: PracticeType) = encoder.encodeString(value.name)
    /**
     * The lookup is case-sensitive, and a string that matches no constant makes valueOf throw
     * IllegalArgumentException, which aborts decoding.
     */
    override fun deserialize(decoder: Decoder): PracticeType = PracticeType.valueOf(decoder.decodeString())
}

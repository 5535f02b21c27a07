/*
 * Bridges Supabase's serializer interface to kotlinx.serialization: each direction resolves a
 * serializer from the runtime KType, then runs the configured Json instance, which defaults to
 * Json.Default.
 */
package app.serializer

import io.github.jan.supabase.SupabaseSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.KType

class KotlinXSerializerAdapter(
    private val json: Json = Json.Default
) : SupabaseSerializer {
    /**
     * The cast is unchecked because serializer(KType) returns KSerializer<Any?>, so the decoded
     * value cannot be checked against T at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> decode(type: KType, value: String): T {
        val deserializer = serializer(type)
        return json.decodeFromString(deserializer, value) as T
    }

    override fun <T : Any> encode(type: KType, value: T): String {
        val valueSerializer = serializer(type)
        return json.encodeToString(valueSerializer, value)
    }
}

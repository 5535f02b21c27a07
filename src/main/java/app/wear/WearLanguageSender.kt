/*
 * Sends the chosen language string to one watch node through the Wearable message and capability
 * clients. Each sendLanguage call launches a fire-and-forget coroutine on Default, and
 * SupervisorJob keeps one failing send from cancelling the others. If it runs before init, the
 * lookup throws inside its try and the message is silently dropped.
 */
package app.wear

import android.content.Context
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object WearLanguageSender {

    private lateinit var messageClient: MessageClient
    private lateinit var capabilityClient: CapabilityClient

    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun init(context: Context) {
        messageClient =
            Wearable.getMessageClient(context.applicationContext)
        capabilityClient =
            Wearable.getCapabilityClient(context.applicationContext)
    }

    /**
     * The call returns at once, and the payload is the language as UTF-8 bytes on the path
     * /language. Nothing is sent when no reachable node advertises wear_app.
     */
    fun sendLanguage(language: String) {
        scope.launch {
            val nodeId =
                findNodeId("wear_app")
                    ?: return@launch

            try {
                messageClient.sendMessage(
                    nodeId,
                    "/language",
                    language.toByteArray(Charsets.UTF_8)
                ).await()
            } catch (_: Exception) {
                // A failed send is skipped like an unreachable node.
            }
        }
    }

    // Prefers a nearby node, otherwise falls back to the first node with the capability.
    private suspend fun findNodeId(capability: String): String? =
        try {
            val info =
                capabilityClient
                    .getAllCapabilities(
                        CapabilityClient.FILTER_REACHABLE
                    )
                    .await()[capability]

            // A nearby node is preferred; otherwise the first reachable node listed is used, and a
            // missing capability entry yields null.
            info?.nodes
                ?.firstOrNull { it.isNearby }
                ?.id
                ?: info?.nodes
                    ?.firstOrNull()
                    ?.id
        } catch (_: Exception) {
            null
        }
}

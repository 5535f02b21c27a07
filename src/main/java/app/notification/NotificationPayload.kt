/*
 * Three payload kinds parsed from a remote message, each with an optional tracking event and
 * params; being sealed keeps every when over payloads exhaustive.
 */
package app.notification

internal sealed interface NotificationPayload {
    class Quote(
        val quote: String,
        val trackingEvent: String?,
        val trackingParams: String?,
    ) : NotificationPayload

    class ShareEvent(
        val title: String,
        val message: String,
        val imageUrl: String,
        val trackingEvent: String?,
        val trackingParams: String?,
    ) : NotificationPayload

    class Deeplink(
        val deeplink: String,
        val trackingEvent: String?,
        val trackingParams: String?,
    ) : NotificationPayload
}

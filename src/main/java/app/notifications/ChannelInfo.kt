package app.notifications

/** A notification channel as the app registers it: its id, and the name and description users see. */
data class ChannelInfo(val id: String, val name: String, val description: String)

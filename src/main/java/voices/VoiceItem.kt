package voices

/** An AI voice the user can pick: its id, shown name and accent, gender, and whether it is premium. */
data class VoiceItem(
    val id: String,
    val name: String,
    val accent: String,
    val gender: String,
    val isPremium: Boolean
)

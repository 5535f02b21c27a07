package voice

/** A step of giving a quote its voice: played, not on the device yet (fetching), or not to be had. */
enum class VoiceState {
    Played,
    Skipped,
    Failed,
}

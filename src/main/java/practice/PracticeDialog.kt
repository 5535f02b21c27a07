package practice

/**
 * The dialog a practice asks its screen to open once: the theme's audio is muted, a quote was
 * added to favorites, the practice is completed, or the voice is muted.
 */
enum class PracticeDialog {
    ThemeAudioMuted,
    FavoriteAdded,
    PracticeCompleted,
    VoiceMuted,
}

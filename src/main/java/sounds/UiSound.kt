package sounds

/** The interface's short sounds, each played from the raw resource its key names (none bundled plays nothing). */
enum class UiSound(val key: String) {
    Bubble("bubble"),
    Ignite("ignite"),
    Pop("pop"),
    Tick("tick"),
}

package designsystem

/** How long a typed text is against the length a screen asks for. */
sealed class TextLengthStatus {
    data class TooShort(val minLength: Int) : TextLengthStatus()
    object Good : TextLengthStatus()
    object Great : TextLengthStatus()
}

/*
 * Maps social platforms to lowercase labels. toString returns the label, and unknown or null
 * labels fall back to FACEBOOK.
 */
package app.social

enum class SocialPlatform(private val label: String) {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    // Convierte string → enum de forma segura
    companion object {
        fun fromLabel(label: String?): SocialPlatform {
            return values().find { it.label == label } ?: FACEBOOK
        }
    }

    override fun toString(): String {
        return label
    }
}

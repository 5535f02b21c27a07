package app.scene

/** The boots the mascot can wear (MascotOutfit.boots). */
enum class OnboardingCompanionStyle {
    Sneakers,
    Snow,
}

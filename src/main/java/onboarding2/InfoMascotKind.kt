package onboarding2

/** The mascot illustration a dynamic info screen shows in place of its image: the hero, or the widgets. */
enum class InfoMascotKind { Hero, Widgets }

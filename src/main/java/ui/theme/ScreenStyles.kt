/*
 * Enumerates, one enum per look setting, the options a skin can pick, each option carrying the
 * string it is named by. Many settings offer a single option, which is then the only value that
 * setting's type can hold. isToonStyle reads the controls setting alone: Raised means the toon
 * look and Flat the classic one, while every other setting plays no part in that test. isToon is
 * the same test as an extension on StyleToggles.
 */
package ui.theme

// The style toggles of StyleToggles. Each entry's key is the name a skin gives it.

enum class SurfaceStyle(val key: String) { Flat("flat"), Gloss("gloss") }

/**
 * A single option, so a TextFieldStyle value can only be Flat.
 */
enum class TextFieldStyle(val key: String) { Flat("flat") }

enum class ChipSelectionStyle(val key: String) { None("none"), Pop("pop") }

enum class ChipIndicatorStyle(val key: String) { Radio("radio") }

enum class ChipBadgesStyle(val key: String) { Plain("plain"), Tones("tones") }

/**
 * This setting alone decides the toon test below; only Raised counts as toon.
 */
enum class ControlsStyle(val key: String) { Flat("flat"), Raised("raised") }

enum class UiSoundsStyle(val key: String) { Off("off"), On("on") }

enum class OnboardingHeroStyle(val key: String) { Lottie("lottie") }

enum class OnboardingCompanionStyle(val key: String) { None("none"), Mascot("mascot") }

enum class OnboardingTransitionStyle(val key: String) { Slide("slide") }

enum class OnboardingCascadeStyle(val key: String) { Slide("slide"), Rise("rise") }

enum class TabBarStyle(val key: String) { Material("material") }

enum class MainBackdropStyle(val key: String) { Plain("plain") }

enum class MainMascotStyle(val key: String) { None("none") }

enum class TooltipsStyle(val key: String) { Classic("classic") }

enum class GameArtStyle(val key: String) { Plain("plain"), Mascot("mascot") }

enum class PracticeLayoutStyle(val key: String) { Classic("classic") }

enum class GameMascotStyle(val key: String) { None("none"), Sphere("sphere") }

enum class AnswerSheetStyle(val key: String) { Default("default") }

enum class ProfileTilesStyle(val key: String) { Classic("classic") }

enum class ProfileTileFillStyle(val key: String) { Plain("plain") }

enum class MainButtonsStyle(val key: String) { Classic("classic") }

/**
 * Three options, the most of any setting in this file.
 */
enum class OnboardingIntroHeroStyle(val key: String) { Hero("hero"), Picks("picks"), Wardrobe("wardrobe") }

enum class OnboardingQuizEndHeroStyle(val key: String) { Image("image"), Mascot("mascot") }

enum class CategorySceneStyle(val key: String) { Theme("theme") }

enum class BottomSheetStyle(val key: String) { Docked("docked") }

enum class SheetMascotStyle(val key: String) { None("none") }

enum class QuitSheetMascotStyle(val key: String) { None("none"), Fade("fade") }

enum class PracticeHeroStyle(val key: String) { Illustration("illustration") }

enum class LevelTestHeroStyle(val key: String) { Illustration("illustration"), Mascot("mascot") }

enum class StreakToastStyle(val key: String) { Classic("classic") }

enum class PaywallHeroStyle(val key: String) { Illustration("illustration") }

enum class TrialTimelineStyle(val key: String) { Circles("circles") }

/**
 * Hero and Wardrobe share keys with the intro hero's options, but as a separate enum their values
 * cannot be passed for one another.
 */
enum class OnboardingMakeYoursHeroStyle(val key: String) { Hero("hero"), Wardrobe("wardrobe") }

enum class LevelTestResultsHeroStyle(val key: String) { Illustration("illustration") }

enum class StreakSavedHeroStyle(val key: String) { Illustration("illustration") }

enum class OfferStyle(val key: String) { Badge("badge"), Mascot("mascot") }

/**
 * PrimaryIllustration and SecondaryIllustration carry the same two keys yet are distinct types, so
 * a skin sets each one apart.
 */
enum class PrimaryIllustration(val key: String) { Image("image"), Mascot("mascot") }

enum class SecondaryIllustration(val key: String) { Image("image"), Mascot("mascot") }

/**
 * The toon look: controls drawn as raised pills.
 */
fun isToonStyle(style: StyleToggles): Boolean = style.controls == ControlsStyle.Raised

/** Whether this style is the toon look (see [isToonStyle]). */
fun StyleToggles.isToon(): Boolean = isToonStyle(this)

/** The look of a style as a whole: classic, toon, or toon with the sphere mascot in the games. */
enum class ThemeStyle { Classic, Toon, Sphere }

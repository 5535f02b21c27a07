package ads

/**
 * What a rewarded ad unlocks. The origin is the name analytics events give the place the ad was
 * asked for.
 */
enum class RewardTarget(val origin: String) {
    SaveImage("Save Image"),
    Theme("Themes"),
    Category("Categories"),
    AppIcon("App Icon")
}

package app.view.components

/** The house apps offered in place of an ad, by their store package id. */
enum class HrdApp(val appId: String, val title: String) {
    VOCABULARY("com.velmerel.vocabulary", "Vocabulary"),
    IAM("com.velmerel.iam", "I am"),
    MOODLIGHT("com.monkeytaps.moodlight", "Moodlight"),
    FACTS("com.velmerel.facts", "Facts"),
}

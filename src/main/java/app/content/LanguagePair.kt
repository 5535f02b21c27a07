package app.content

/** A course's language pair: the language learnt and the learner's own. */
data class LanguagePair(val targetCode: String, val nativeCode: String)

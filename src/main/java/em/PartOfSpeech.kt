package em

/**
 * The word classes a quote's text names, each by the label written before its definition.
 */
enum class PartOfSpeech(val label: String) {
    Verb("(verb)"),
    Noun("(noun)"),
    Adjective("(adj.)"),
    Adverb("(adv.)"),
}

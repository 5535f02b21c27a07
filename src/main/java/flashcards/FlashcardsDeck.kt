package flashcards

import app.ui.tables.MascotType
import com.velmerel.model.UserQuote

// The deck that FlashcardsDeckScreen and FlashcardsOptionsScreen show: its cards, what each face
// of a card shows, and how the session stands.

/** One card: its [word] on the front, with [partOfSpeech], [meaning], [example] and [phonetic]. */
data class Flashcard(
    val id: String,
    val quote: UserQuote,
    val word: String,
    val partOfSpeech: String,
    val meaning: String,
    val example: String,
    val phonetic: String?,
    val hasAudio: Boolean = false,
)

/** The parts a face of a card can show, in the options screen's order. */
enum class FlashcardFaceType(val key: String) {
    Word("word"),
    Pronunciation("pronunciation"),
    Definition("definition"),
    Example("example"),
}

enum class FlashcardSide(val key: String) {
    Front("front"),
    Back("back"),
}

/** What one face of a card shows. */
data class FaceConfig(
    val showWord: Boolean = false,
    val showPronunciation: Boolean = false,
    val showMeaning: Boolean = false,
    val showExample: Boolean = false,
) {
    fun isEnabled(type: FlashcardFaceType): Boolean = when (type) {
        FlashcardFaceType.Word -> showWord
        FlashcardFaceType.Pronunciation -> showPronunciation
        FlashcardFaceType.Definition -> showMeaning
        FlashcardFaceType.Example -> showExample
    }

    fun withEnabled(type: FlashcardFaceType, enabled: Boolean): FaceConfig = when (type) {
        FlashcardFaceType.Word -> copy(showWord = enabled)
        FlashcardFaceType.Pronunciation -> copy(showPronunciation = enabled)
        FlashcardFaceType.Definition -> copy(showMeaning = enabled)
        FlashcardFaceType.Example -> copy(showExample = enabled)
    }
}

/** The two faces: by default the word and its pronunciation in front, the meaning and example behind. */
data class DeckSettings(
    val front: FaceConfig = FaceConfig(showWord = true, showPronunciation = true),
    val back: FaceConfig = FaceConfig(showMeaning = true, showExample = true),
)

/** The deck's options: autoplay of the pronunciation, another round of the cards not known, the faces. */
data class QuizSheetOptions(
    val isAutoplay: Boolean = false,
    val isRepeatUnknown: Boolean = false,
    val deckSettings: DeckSettings = DeckSettings(),
) {
    fun face(side: FlashcardSide): FaceConfig =
        if (side == FlashcardSide.Front) deckSettings.front else deckSettings.back

    fun withFace(side: FlashcardSide, face: FaceConfig): QuizSheetOptions = copy(
        deckSettings = if (side == FlashcardSide.Front) deckSettings.copy(front = face) else deckSettings.copy(back = face)
    )
}

/**
 * A session over the deck: [cards] not judged yet (the front one first), the counts judged known
 * and not known out of [totalCount], the seconds it took, and the coach and mascot beside the deck.
 */
data class PracticeState(
    val cards: List<Flashcard> = emptyList(),
    val totalCount: Int = 0,
    val knownCount: Int = 0,
    val unknownCount: Int = 0,
    val elapsedSeconds: Int = 0,
    val deckSettings: DeckSettings = DeckSettings(),
    val isCoachVisible: Boolean = false,
    val coachIndex: Int = 0,
    val mascot: MascotType = MascotType.Cheerful,
    val isLeaveSheetVisible: Boolean = false,
) {
    val knownPileSize: Int get() = knownCount
    val notKnownPileSize: Int get() = unknownCount
    val isDone: Boolean get() = totalCount > 0 && cards.isEmpty()
    val progress: Float get() = if (totalCount == 0) 0f else (knownCount + unknownCount).toFloat() / totalCount
}

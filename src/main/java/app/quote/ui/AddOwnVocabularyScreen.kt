/*
 * Builds a form for adding or editing a user vocabulary entry made of a word, a translation and a
 * part of speech, and stores it through OwnQuotesManager. AddOwnVocabularyScreen owns every piece
 * of form state as remembered MutableState and passes the same holders down, so all child
 * composables and helpers read and write shared values. When the translation field gains focus
 * with a word present, a background search fills the translation directly or opens a suggestion
 * menu. Save checks the fields, builds the stored string and either adds a new entry or replaces
 * the edited one.
 */
package app.quote.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.collections.CollectionsManager
import app.resource.ids.R
import app.templates.findLabel
import app.templates.findUserLabel
import app.templates.removeLabels
import ui.theme.AppTheme
import app.theme.selectorColors
import app.view.components.TextField
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.DescriptionText
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import app.view.components.MutableSnackbarHost
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.themedClickable
import app.util.cleanWord
import app.common.util.motivationTitleRes
import app.content.PartOfSpeech
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.parseQuote
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reading the value inside a composable subscribes that composable to changes, so the menu redraws
 * when the suggestion lookup or a dismissal flips it.
 */
private fun isDropdownExpanded(state: MutableState<Boolean>) = state.value

private fun setDropdownExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun AddOwnTopBar(onBackClicked: () -> Unit) {
    ScreenTopBar(
        title = stringResource(R.string.add_your_own_title),
        navigationIcon = { BackIconButton(onBackClicked = onBackClicked) }
    )
}

@Composable
private fun BackIconButton(onBackClicked: () -> Unit) {
    BackNavigationIcon(
        onClick = { logAndNavigateBack(onBackClicked) }
    )
}

/**
 * The analytics event is logged before the callback runs, so it is recorded even if the callback
 * leaves the screen at once. System back goes through BackHandlerTracker instead and does not pass
 * through here.
 */
private fun logAndNavigateBack(onBackClicked: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped("Add Your Own Screen")
    onBackClicked()
}

@Composable
private fun AddOwnSnackbar(hostState: SnackbarController) {
    MutableSnackbarHost(hostState = hostState)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddOwnVocabularyContent(
    word: MutableState<String>,
    translation: MutableState<String>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarController,
    context: Context,
    isDropdownOpen: MutableState<Boolean>,
    quote: UserQuote?,
    onSaveClicked: (UserQuote) -> Unit,
    suggestionsState: MutableState<List<UserQuote>>,
    focusManager: FocusManager,
    wordType: MutableState<PartOfSpeech>,
    paddingValues: PaddingValues
) {
    // The Scaffold padding is applied before the fixed 16dp so content clears the top bar first
    // and then gets its own margin.
    Column(
        Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The same title resource is lowercased with Locale.ROOT when placed inside the
        // description, but title-cased with the default locale when used as the field label.
        DescriptionText(
            stringResource(
                R.string.add_own_description,
                stringResource(motivationTitleRes(false)).lowercase(Locale.ROOT)
            )
        )
        val wordValue = getWord(word)
        val wordPlaceholder = stringResource(motivationTitleRes(false)).replaceFirstChar { character ->
            character.titlecase(Locale.getDefault())
        }

        TextField(
            value = wordValue,
            onValueChange = {
                setWord(word, it)
            },
            modifier = Modifier.fillMaxWidth(),
            label = wordPlaceholder,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Next
            )
        )

        // The menu is opened only by the suggestion lookup, not by tapping the field
        ExposedDropdownMenuBox(
            expanded = isDropdownExpanded(isDropdownOpen),
            onExpandedChange = { }
        ) {
            // Only the translation field sits inside the dropdown box, so the suggestion menu
            // anchors under the translation field rather than the word field.
            WordDropdownField(
                word = word,
                scope = scope,
                translation = translation,
                wordType = wordType,
                focusManager = focusManager,
                suggestions = suggestionsState,
                isDropdownOpen = isDropdownOpen
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.selectorColors().container, AppTheme.shapes.chip)
                .padding(2.dp)
        ) {
            // Each chip gets weight 1, so the four types split the row width equally.
            val chipModifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .align(Alignment.CenterVertically)

            // Picking a chip only changes the selected type. The word and translation stay as they
            // are, and a later suggestion pick can override the choice.
            fun selectWordType(type: PartOfSpeech) {
                setWordType(wordType, type)
            }

            WordTypeChip(
                text = stringResource(R.string.verb),
                onTypeClicked = { selectWordType(PartOfSpeech.Verb) },
                modifier = chipModifier,
                selected = getWordType(wordType) == PartOfSpeech.Verb
            )

            WordTypeChip(
                text = stringResource(R.string.noun),
                onTypeClicked = { selectWordType(PartOfSpeech.Noun) },
                modifier = chipModifier,
                selected = getWordType(wordType) == PartOfSpeech.Noun
            )

            WordTypeChip(
                text = stringResource(R.string.adjective),
                onTypeClicked = { selectWordType(PartOfSpeech.Adjective) },
                modifier = chipModifier,
                selected = getWordType(wordType) == PartOfSpeech.Adjective
            )

            WordTypeChip(
                text = stringResource(R.string.adverb),
                onTypeClicked = { selectWordType(PartOfSpeech.Adverb) },
                modifier = chipModifier,
                selected = getWordType(wordType) == PartOfSpeech.Adverb
            )
        }

        // The weighted spacer takes all leftover height, which pins the save button to the bottom
        // of the column.
        Spacer(modifier = Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(R.string.save),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Field values are read inside saveWord at click time, not captured at composition, so
            // the latest text is saved.
            fun saveEntry() {
                saveWord(scope, quote, onSaveClicked, word, translation, snackbarHostState, context, wordType)
            }

            saveEntry()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.WordDropdownField(
    word: MutableState<String>,
    scope: CoroutineScope,
    translation: MutableState<String>,
    wordType: MutableState<PartOfSpeech>,
    focusManager: FocusManager,
    suggestions: MutableState<List<UserQuote>>,
    isDropdownOpen: MutableState<Boolean>
) {
    val translationValue = getTranslation(translation)
    val translationPlaceholder = stringResource(R.string.translation_label)

    // The fixed 90dp height gives room for translations longer than one line. menuAnchor ties the
    // menu's position and width to this field.
    TextField(
        value = translationValue,
        onValueChange = { setTranslation(translation, it) },
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp)
            .menuAnchor()
            .onFocusChanged {
                // The callback fires on every focus change, including losing focus after Done.
                // onTranslationFocusChanged ignores those losses.
                onTranslationFocusChanged(it, word, scope, suggestions, translation, wordType, isDropdownOpen)
            },
        label = translationPlaceholder,
        keyboardActions = KeyboardActions(
            onDone = { focusManager.clearFocus() }
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done
        ),
        shape = AppTheme.shapes.textField
    )

    // Tapping outside the open menu closes it but keeps the suggestion list. A selection closes it
    // and also clears the list.
    ExposedDropdownMenu(
        expanded = isDropdownExpanded(isDropdownOpen),
        onDismissRequest = { dismissDropdown(isDropdownOpen) },
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.menuBackground)
    ) {
        DropdownSuggestionItems(
            translation = translation,
            expanded = isDropdownOpen,
            suggestions = suggestions,
            wordType = wordType
        )
    }
}

@Composable
private fun DropdownSuggestionItems(
    translation: MutableState<String>,
    expanded: MutableState<Boolean>,
    suggestions: MutableState<List<UserQuote>>,
    wordType: MutableState<PartOfSpeech>
) {
    // Label text is stripped once per suggestion, and that same string is both shown and copied
    // into the translation. The menu shows whatever the last search stored, so it can be empty
    // when opened with no matches.
    getSuggestions(suggestions).forEach { suggestion ->
        val suggestionText = suggestion.toQuote().removeLabels()
        DropdownMenuItem(
            text = { DropdownItemLabel(suggestionText) },
            onClick = {
                onSuggestionSelected(
                    suggestionText,
                    suggestion,
                    translation,
                    expanded,
                    suggestions,
                    wordType
                )
            }
        )
    }
}

@Composable
private fun DropdownItemLabel(text: String) {
    Text(
        text = text,
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.bodyMedium
    )
}

/**
 * Each time the field gains focus with a non-empty word, a new search starts. A word of only
 * spaces still counts as non-empty and is searched.
 */
private fun onTranslationFocusChanged(
    focusState: FocusState,
    word: MutableState<String>,
    scope: CoroutineScope,
    suggestions: MutableState<List<UserQuote>>,
    translation: MutableState<String>,
    wordType: MutableState<PartOfSpeech>,
    isDropdownOpen: MutableState<Boolean>
) {
    if (focusState.isFocused && getWord(word).isNotEmpty()) {
        loadSuggestions(scope, suggestions, translation, wordType, isDropdownOpen, getWord(word))
    }
}

/**
 * The part of speech comes from the chosen suggestion's own label, replacing any chip the user
 * picked earlier.
 */
private fun onSuggestionSelected(
    suggestionText: String,
    suggestion: UserQuote,
    translation: MutableState<String>,
    expanded: MutableState<Boolean>,
    suggestions: MutableState<List<UserQuote>>,
    wordType: MutableState<PartOfSpeech>
) {
    setTranslation(translation, suggestionText)
    dismissDropdown(expanded)
    setSuggestions(suggestions, emptyList())
    setWordType(wordType, suggestion.findUserLabel())
}

private fun dismissDropdown(expanded: MutableState<Boolean>) {
    setDropdownExpanded(expanded, false)
}

private fun getWord(word: MutableState<String>): String = word.value

private fun setWord(word: MutableState<String>, value: String) {
    word.value = value
}

private fun getTranslation(translation: MutableState<String>): String = translation.value

private fun setTranslation(translation: MutableState<String>, value: String) {
    translation.value = value
}

private fun getWordType(wordType: MutableState<PartOfSpeech>): PartOfSpeech = wordType.value

private fun setWordType(wordType: MutableState<PartOfSpeech>, value: PartOfSpeech) {
    wordType.value = value
}

private fun getSuggestions(suggestions: MutableState<List<UserQuote>>): List<UserQuote> =
    suggestions.value

private fun setSuggestions(
    suggestions: MutableState<List<UserQuote>>,
    value: List<UserQuote>
) {
    suggestions.value = value
}

/**
 * The search runs on Dispatchers.Default and its result is written back in the caller's scope,
 * which recomposes the menu. If the user has already typed a translation, nothing is filled and
 * the menu stays shut. For example, three matches with an empty translation open the menu, one
 * match fills both translation and type, and zero matches change nothing visible.
 */
private fun loadSuggestions(
    scope: CoroutineScope,
    suggestions: MutableState<List<UserQuote>>,
    translation: MutableState<String>,
    wordType: MutableState<PartOfSpeech>,
    isDropdownOpen: MutableState<Boolean>,
    word: String
) {
    scope.launch {
        setSuggestions(suggestions, withContext(Dispatchers.Default) {
            QuoteListRepository.searchQuotes(word)
        })

        // A single match fills the form; several matches open the menu
        if (getSuggestions(suggestions).size == 1 && getTranslation(translation).isBlank()) {
            setTranslation(translation, getSuggestions(suggestions).first().toQuote().removeLabels())
            setWordType(wordType, getSuggestions(suggestions).first().findUserLabel())
        } else if (getSuggestions(suggestions).size > 1 && getTranslation(translation).isBlank()) {
            setDropdownExpanded(isDropdownOpen, true)
        }
    }
}

private fun saveWord(
    scope: CoroutineScope,
    quote: UserQuote?,
    onSaveClicked: (UserQuote) -> Unit,
    word: MutableState<String>,
    translation: MutableState<String>,
    snackbarHostState: SnackbarController,
    context: Context,
    wordType: MutableState<PartOfSpeech>
) {
    // isBlank rejects fields that hold only whitespace as well as empty ones. The message is shown
    // from a coroutine on the screen scope rather than directly in the click handler.
    if (getWord(word).isBlank() || getTranslation(translation).isBlank()) {
        scope.launch {
            snackbarHostState.showMessage(context.getString(R.string.fill_all_fields))
        }
    } else {
        // Stored as "<word> @ <type> <translation>"
        val newQuote = "${getWord(word)} @ ${getWordType(wordType).label} ${getTranslation(translation)}"
        if (quote == null) {
            // A new entry gets a random UUID string as its id, so identical text saved twice
            // produces two distinct entries.
            val userQuote = UserQuote(quote = newQuote, id = UUID.randomUUID().toString())
            OwnQuotesManager.addQuote(userQuote = userQuote)

            onSaveClicked(userQuote)
            AnalyticsManager.trackEvent("Quote Added", mapOf("Quote" to userQuote))
        } else {
            // copy keeps the original id and other fields and swaps only the stored text, so the
            // edited entry replaces the old one in place.
            val averageQuote = quote.copy(quote = newQuote)
            FavoritesManager.run {
                // Only the first matching branch runs. Favorite status is checked before
                // collection membership, and an entry that is in neither leaves FavoritesManager
                // untouched.
                when {
                    isFavorite(quote) -> {
                        removeFavorite(quote)
                        addFavorite(averageQuote)
                    }
                    CollectionsManager.containsQuote(quote) -> {
                        addFavorite(averageQuote)
                        removeFavorite(averageQuote)
                    }
                }
            }
            // The old entry is removed before the edited copy is added, so the list ends up
            // holding the new text under the same id.
            OwnQuotesManager.run {
                removeQuote(quote)
                addQuote(averageQuote)
            }
            onSaveClicked(averageQuote)
        }
    }
}

@Composable
fun WordTypeChip(
    text: String,
    onTypeClicked: () -> Unit,
    modifier: Modifier,
    selected: Boolean = false,
) {
    // A selected chip uses the primary colour with black text. Unselected chips are transparent
    // over the row's selector container colour.
    val bgColor = if (selected) AppTheme.colors.primary else Color.Transparent
    val textColor = if (selected) Color.Black else AppTheme.colors.selectorColors().content

    // The caller's modifier is appended last with then, so its weight and alignment apply after
    // the chip's own click handling, background and padding.
    Text(
        text = text,
        modifier = Modifier
            .themedClickable(onTypeClicked)
            .fillMaxWidth()
            .background(bgColor, AppTheme.shapes.chip)
            .padding(vertical = 6.dp)
            .then(modifier),
        color = textColor,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.bodyMedium
    )
}

@Composable
fun AddOwnVocabularyScreen(
    wordToAdd: String,
    quote: UserQuote?,
    onBackClicked: () -> Unit,
    onSaveClicked: (UserQuote) -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberMutableSnackbarHostState()

    // The stored text is parsed only when a different quote is passed in. It is null for a new
    // entry, which makes the fields below start empty with Verb selected.
    val existingQuote = remember(quote) {
        quote?.let { parseQuote(1, it.quote, true) }
    }

    // These three holders are keyed on the parsed quote, so opening a different entry resets the
    // word, translation and type. The suggestion list and menu flag are not keyed and keep their
    // values.
    val word = remember(existingQuote) {
        mutableStateOf(existingQuote?.word ?: "")
    }

    val translation = remember(existingQuote) {
        mutableStateOf(existingQuote?.removeLabels() ?: "")
    }
    val wordType = remember(existingQuote) {
        mutableStateOf(existingQuote?.findLabel() ?: PartOfSpeech.Verb)
    }

    val suggestions = remember {
        mutableStateOf(emptyList<UserQuote>())
    }

    val isDropdownOpen = remember {
        mutableStateOf(false)
    }

    // A non-empty wordToAdd replaces the word field, even one taken from an edited entry. After
    // cleanWord, only the text before the first space is kept, so "hello world" would become
    // "hello" if cleanWord leaves it unchanged.
    LaunchedEffect(wordToAdd) {
        if (wordToAdd.isNotEmpty()) {
            setWord(word, wordToAdd.cleanWord().split(" ").firstOrNull() ?: "")
        }
    }
    // Two separate view events are logged under different names on each visit to the screen.
    ScreenViewedEffect("Add Own Quotes Screen - Viewed")
    ScreenViewedEffect("Add Your Own Screen - Viewed")

    Scaffold(
        topBar = { AddOwnTopBar(onBackClicked) },
        snackbarHost = { AddOwnSnackbar(snackbarHostState) },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        AddOwnVocabularyContent(
            word,
            translation,
            scope,
            snackbarHostState,
            context,
            isDropdownOpen,
            quote,
            onSaveClicked,
            suggestions,
            focusManager,
            wordType,
            paddingValues
        )
    }
    // System back calls onBackClicked directly, without the analytics event that the top bar back
    // button logs.
    BackHandlerTracker(screenName = "Add Your Own Screen", onBack = onBackClicked)
}

package app.quote.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the import screen shows: the text typed or pasted, whether it is being saved, and the
 * one-time results, the imported text or an error message.
 */
data class ImportUiState(
    val textFieldValue: String = "",
    val isLoading: Boolean = false,
    val importedText: String? = null,
    val errorText: String? = null,
) {
    val isSaveEnabled: Boolean get() = textFieldValue.isNotBlank()
}

/**
 * Imports own quotes from a text: each line that is not blank becomes a new own quote, stored as
 * the Add Your Own screen stores one.
 */
class ImportOwnContentViewModel : ViewModel() {
    private val state = MutableStateFlow(ImportUiState())
    val uiState = state.asStateFlow()

    fun open(origin: String) {
        AnalyticsManager.trackEvent("Import Own Content Screen - Viewed", mapOf("Origin" to origin))
    }

    fun onTextChanged(text: String) {
        state.update { it.copy(textFieldValue = text) }
    }

    /** Puts a text from outside the field, such as the clipboard's, into it. */
    fun syncTextFieldValue(text: String) = onTextChanged(text)

    fun onSave() {
        val text = state.value.textFieldValue
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val saved = runCatching {
                withContext(Dispatchers.IO) {
                    text.lines().filter { it.isNotBlank() }.forEach { line ->
                        OwnQuotesManager.addQuote(UserQuote(id = UUID.randomUUID().toString(), quote = line.trim()))
                    }
                }
            }
            state.update {
                it.copy(
                    isLoading = false,
                    importedText = text.takeIf { saved.isSuccess },
                    errorText = saved.exceptionOrNull()?.let { ServiceLocator.context.getString(R.string.something_went_wrong) },
                )
            }
        }
    }

    fun clearError() {
        state.update { it.copy(errorText = null) }
    }

    fun reset() {
        state.value = ImportUiState()
    }
}

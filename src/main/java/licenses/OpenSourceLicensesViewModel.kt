package licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.FontLicense
import com.velmerel.managers.LicenseManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The font licences the app ships and the OFL text; both empty until loaded. */
data class LicenseListState(
    val fonts: List<FontLicense> = emptyList(),
    val licenseText: String = ""
)

/** Loads the licences screen's state once, from the bundled assets. */
class OpenSourceLicensesViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LicenseListState())
    val uiState: StateFlow<LicenseListState> = _uiState

    init {
        viewModelScope.launch {
            _uiState.value = LicenseListState(LicenseManager.motivationLicenses(), LicenseManager.oflText())
        }
    }
}

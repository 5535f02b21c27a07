/*
 * Builds the title and rule list for one game type's challenge info screen and publishes them as a
 * single state flow. In its init block it resolves strings through the context from ServiceLocator
 * and copies the results into the state once. Nothing else in this class changes the state after
 * that. Sprint, Rush and Perfection each get their own title and rules. Every other game type gets
 * an empty title and no rules.
 */
package challenge

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz.GameType

class ChallengeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val gameType: GameType
) : ViewModel() {

    /**
     * Starts from a default ChallengeInfoScreenState, and the init block then fills in the fields
     * for the game type.
     */
    private val _uiState = MutableStateFlow(ChallengeInfoScreenState())
    /**
     * Exposes the flow typed as a read-only StateFlow, so callers observe it and only this class
     * writes to it.
     */
    val uiState: StateFlow<ChallengeInfoScreenState>
        get() = _uiState

    init {
        viewModelScope.launch {
            // update applies the copy atomically, so any state field not set here keeps its
            // current value.
            _uiState.update { state ->
                state.copy(
                    gameType = gameType,
                    title = buildTitle(gameType, appContext()),
                    rules = buildRules(gameType, appContext())
                )
            }
        }
    }

    /**
     * Reads the context from ServiceLocator on each call instead of holding it in a field.
     */
    private fun appContext(): Context = ServiceLocator.context

    /**
     * Returns the rules in display order. Every listed mode starts with the same two common rules
     * and ends with an ic_rule_last entry.
     */
    private fun buildRules(gameType: GameType, context: Context): List<ChallengeRule> {
        return when (gameType) {
            // Sprint has three rules, and the third format string receives "60" as its argument.
            GameType.Sprint -> {
                listOf(
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_first,
                        text = context.getString(ResourceIds.challenge_rule_common_1)
                    ),

                    ChallengeRule(
                        icon = AppDrawables.ic_rule_second,
                        text = context.getString(ResourceIds.challenge_rule_common_2)
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_last,
                        text = context.getString(
                            ResourceIds.challenge_rule_sprint_3,
                            "60"
                        )
                    )
                )
            }

            // Rush has four rules, and the third and fourth format strings receive "3" and "5".
            GameType.Rush -> {
                listOf(
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_first,
                        text = context.getString(ResourceIds.challenge_rule_common_1)
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_second,
                        text = context.getString(ResourceIds.challenge_rule_common_2)
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_count,
                        text = context.getString(
                            ResourceIds.challenge_rule_rush_3,
                            "3"
                        )
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_last,
                        text = context.getString(
                            ResourceIds.challenge_rule_rush_4,
                            "5"
                        )
                    )
                )
            }

            // Perfection has four rules, and only the third takes an argument, "3".
            GameType.Perfection -> {
                listOf(
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_first,
                        text = context.getString(ResourceIds.challenge_rule_common_1)
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_second,
                        text = context.getString(ResourceIds.challenge_rule_common_2)
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_count,
                        text = context.getString(
                            ResourceIds.challenge_rule_perfection_3,
                            "3"
                        )
                    ),
                    ChallengeRule(
                        icon = AppDrawables.ic_rule_last,
                        text = context.getString(ResourceIds.challenge_rule_perfection_4)
                    )
                )
            }

            else -> emptyList()
        }
    }

    /**
     * Maps a game type to its localized title, and unmatched types give an empty string.
     */
    private fun buildTitle(gameType: GameType, context: Context): String {
        return when (gameType) {
            GameType.Sprint -> context.getString(ResourceIds.sprint)
            GameType.Rush -> context.getString(ResourceIds.rush)
            GameType.Perfection -> context.getString(ResourceIds.perfection)
            else -> ""

        }
    }

}

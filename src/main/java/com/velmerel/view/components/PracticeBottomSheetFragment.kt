/*
 * Lets the user pick a practice difficulty from a bottom sheet and hands the choice back through
 * the fragment result API. The body builds a title from the active categories, logs a view event
 * once, and shows three buttons. Each button posts a bundle holding a PracticeType and then
 * dismisses the fragment. Closing through the sheet's dismiss request posts an empty bundle
 * instead. onDismiss covers any other dismissal, and the closedByAction flag stops it from posting
 * a second result. Receivers decode the bundle with parsePracticeType, which returns a failure
 * when no type was chosen.
 */
package com.velmerel.view.components

import android.os.Build
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import practice.PracticeType
import app.res.DrawableResources
import app.res.StringIds
import ui.theme.AppTheme
import app.ui.tables.PrimaryButton
import app.ui.tables.titleSheet

class PracticeBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val composeView = ComposeView(context).apply {
            setContent {
                SheetContent()
            }
        }
        return composeView
    }

    /**
     * Every close path that has already posted a result sets this, so onDismiss does not post
     * another. It lives only in memory, so a recreated fragment starts at false again.
     */
    private var closedByAction = false

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posts an empty result only for dismissals that no handler covered. Nothing is sent while
        // the activity is changing configuration, and a null activity counts as not changing
        // because null != true.
        if (!closedByAction && activity?.isChangingConfigurations != true) {
            val bundle = Bundle.EMPTY
            setFragmentResult("PRACTICE_BOTTOM_SHEET", bundle)
        }
    }

    @Composable
    private fun SheetContent() {
        app.theme.AppTheme {
            SheetBody()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SheetBody() {
        // Skipping the partial state makes the sheet open straight to fully expanded.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        // With exactly one active category, the title shows that category's name. With zero, or
        // with two or more, it falls back to the mixed-categories string, so activeCategories[0]
        // is read only when the list holds one entry.
        val activeCategories = CategoryManager.getOwnMixCategories()
        val categoryTitle = if (activeCategories.size == 1) {
            ContentManager.getCategoryName(activeCategories[0])
        } else {
            getString(StringIds.mixedCategories)
        }

        ModalBottomSheet(
            onDismissRequest = { closeSheet() },
            sheetState = sheetState,
            containerColor = AppTheme.colorScheme.surface,
            dragHandle = titleSheet
        ) {
            ModalContent(categoryTitle)
        }
    }

    @Composable
    private fun ModalContent(category: String) {
        // Keyed on Unit, the view event fires once when this content enters composition and not on
        // each recomposition.
        LaunchedEffect(Unit) {
            AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Practice"))
        }

        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background, AppTheme.shapes.large)
                .padding(horizontal = 24.dp, vertical = 24.dp)
                .verticalScroll(rememberScrollState())
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(DrawableResources.practiceSheetImage),
                contentDescription = null,
                modifier = Modifier.size(140.dp)
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(StringIds.practiceTitle) + "\n" + category,
                color = AppTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = stringResource(StringIds.practiceSubtitle),
                color = AppTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.label
            )
            Spacer(modifier = Modifier.size(24.dp))

            //Buttons
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                PrimaryButton(
                    text = stringResource(StringIds.practiceQuick),
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Acción: Empezar práctica
                    selectQuickPractice()
                }
                PrimaryButton(
                    text = stringResource(StringIds.practiceRegular),
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Acción: Empezar práctica
                    selectRegularPractice()
                }
                PrimaryButton(
                    text = stringResource(StringIds.practiceExpert),
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Acción: Empezar práctica
                    selectExpertPractice()
                }

                // This spacer sits inside the spacedBy column, so the gap after the last button is
                // 8dp plus 24dp, 32dp in total.
                Spacer(modifier = Modifier.size(24.dp))
            }
        }
    }

    /**
     * Marks the close as handled before calling dismiss, so the later onDismiss callback skips its
     * own empty result. The listener receives Bundle.EMPTY, which parsePracticeType turns into a
     * failure.
     */
    private fun closeSheet() {
        AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Practice"))
        closedByAction = true
        setFragmentResult(RESULT_KEY, Bundle.EMPTY)
        dismiss()
    }

    /**
     * Each select method follows the same order: set the flag, post the chosen type under
     * "practice_type", then dismiss.
     */
    private fun selectQuickPractice() {
        closedByAction = true
        setFragmentResult(RESULT_KEY, bundleOf("practice_type" to PracticeType.Quick))
        dismiss()
    }

    private fun selectRegularPractice() {
        closedByAction = true
        setFragmentResult(RESULT_KEY, bundleOf("practice_type" to PracticeType.Regular))
        dismiss()
    }

    private fun selectExpertPractice() {
        closedByAction = true
        setFragmentResult(RESULT_KEY, bundleOf("practice_type" to PracticeType.Expert))
        dismiss()
    }

    companion object Factory {
        /**
         * Reads "practice_type" and wraps the outcome in a Result. A missing entry, or on older
         * versions a value the cast rejects, yields null, and the !! turns that into a failure
         * caught by runCatching. For example, the empty bundle from closeSheet gives a failure,
         * while a bundle from selectExpertPractice gives success(PracticeType.Expert).
         */
        fun parsePracticeType(bundle: Bundle): Result<PracticeType> {
            return runCatching {
                // From Tiramisu on, the typed overload is used; older versions only offer the
                // untyped one, hence the safe cast.
                val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable("practice_type", PracticeType::class.java)
                } else {
                    bundle.getSerializable("practice_type") as? PracticeType
                }
                result!!
            }
        }

        fun create(): PracticeBottomSheetFragment {
            return PracticeBottomSheetFragment()
        }
    }
}

/**
 * This matches the literal in onDismiss, so every result from this sheet arrives under one key.
 * Being file-private, it does not clash with the other sheets' RESULT_KEY.
 */
private const val RESULT_KEY = "PRACTICE_BOTTOM_SHEET"

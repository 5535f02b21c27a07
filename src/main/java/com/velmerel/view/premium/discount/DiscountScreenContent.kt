/*
 * Draws the discount premium screen and reacts to purchase results from the view model. Content
 * finds the hosting BaseActivity, starts loading once and collects the UI state. Each new result
 * leads to a snackbar, a purchase request, an activity result or closing the screen, and the
 * Cancelled, Purchase and Success cases then consume it. An isPurchasing flag shows the loading
 * dialog. Subscribe sets it, and it is cleared by the Purchase and Success results or by
 * dismissing the dialog. The private on* helpers build the callbacks that log analytics and then
 * close the screen, start a subscription or open a link.
 */
package com.velmerel.view.premium.discount

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.base.BaseActivity
import billing.PremiumResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.PurchaseRequest
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.TermsLauncher
import com.velmerel.managers.rememberPurchaseController
import app.ui.tables.LoadingDialog as PurchasingDialog
import premium.DiscountJourneyViewModel
import premium.PremiumScreen
import premium.PremiumUiState
import resources.R
import tracking.trackScreen

class DiscountScreenContent(
  private val activity: DiscountJourneyActivity,
  private val viewModel: DiscountJourneyViewModel
) {

  @Composable
  fun Content() {
    val context = LocalContext.current
    var baseActivity: BaseActivity? = null

    // Busca la BaseActivity que aloja el contenido
    var ctx = context
    // Unwraps one ContextWrapper layer per pass. A theme wrapper around the activity takes two
    // passes, and a context that is not a wrapper ends the loop with baseActivity still null.
    while (ctx is ContextWrapper) {
      if (ctx is BaseActivity) {
        baseActivity = ctx
        break
      }
      ctx = ctx.baseContext
    }

    // Throws IllegalStateException when no BaseActivity wraps the composition context.
    val act = baseActivity ?: error("No activity found")

    val purchaseController = rememberPurchaseController()
    // Remembered across recompositions but not across configuration changes.
    val isPurchasing = remember { mutableStateOf(false) }

    val uiState = viewModel.uiState().collectAsState()
    // Keyed on Unit, so load runs once when Content enters composition, not on each recomposition.
    LaunchedEffect(Unit) { viewModel.load() }

    val result = uiState.getStateValue().result
    // Re-runs only when result is not equal to the previous key, so a repeated equal result does
    // not trigger it again.
    LaunchedEffect(result) {
      when (val value = uiState.getStateValue().result?.value) {
        is PremiumResult.Failure -> {
          SnackbarManager.show(SnackbarMessage(context.getString(R.string.purchase_failure_message)))
          // Closes without calling setResult, unlike the Success branch.
          activity.closeScreen(activity)
        }
        is PremiumResult.Cancelled -> {
          viewModel.consumeResult()
        }
        is PremiumResult.Purchase -> {
          updateState(isPurchasing, false)
          // The dialog is cleared before the request goes out through the purchase controller.
          purchaseController.send(
            PurchaseRequest.PurchaseRequestItem(context.getString(R.string.purchase_message))
          )
          viewModel.consumeResult()
        }
        is PremiumResult.Success -> {
          updateState(isPurchasing, false)
          SnackbarManager.show(SnackbarMessage(context.getString(R.string.purchase_success_message)))
          // Set before closing so that the caller that started this activity for a result receives
          // RESULT_OK.
          activity.setResult(Activity.RESULT_OK)
          activity.closeScreen(activity)
          viewModel.consumeResult()
        }
        null -> Unit
      }
    }

    // baseActivity ya está inicializado arriba

    if (isPurchasing.getBooleanValue()) {
      // Dismissing only clears the flag; the subscribe call already made is not undone.
      PurchasingDialog { dismissDialog(isPurchasing) }
    }

    // Arguments are positional, so their order must match the parameter list of PremiumScreen.
    PremiumScreen(
      uiState.getStateValue(),
      purchaseController,
      onPrimaryCta(activity),
      onSubscribeClick(isPurchasing),
      onOthersClick(act, context),
      onProductSelected(act),
      onContinueClick(activity),
      onSettingsTermsClick(act, context)
    )

    // Back press logs an event and closes the screen in place of the default back handling.
    BackHandler(
      onBack = onCloseClick(activity)
    )
  }

  // ----------------------------
  // Helpers
  // ----------------------------

  private fun State<PremiumUiState>.getStateValue(): PremiumUiState {
    return value
  }

  private fun MutableState<Boolean>.getBooleanValue(): Boolean {
    return value
  }

  private fun updateState(
    state: MutableState<Boolean>,
    value: Boolean
  ) {
    state.value = value
  }

  private fun dismissDialog(isPurchasing: MutableState<Boolean>) {
    updateState(isPurchasing, false)
  }

  /**
   * Each on* helper returns a () -> Unit lambda, and the trailing Unit fixes that type whatever
   * the last call returns.
   */
  private fun onCloseClick(activity: DiscountJourneyActivity) = {
    Analytics.logScreenEvent(
      "Premium Screen",
      mapOf(
        "Origin" to "Discount Journey",
        "type" to "Primary CTA"
      )
    )
    activity.closeScreen(activity)
    Unit
  }

  private fun onPrimaryCta(activity: DiscountJourneyActivity) = {
    trackScreen(
      activity,
      "Premium Screen",
      mapOf("Origin" to "Discount Journey", "type" to "Primary CTA")
    )
    activity.closeScreen(activity)
    Unit
  }

  /**
   * Sets the flag before subscribing so that the dialog shows at once.
   */
  private fun onSubscribeClick(
    isPurchasing: MutableState<Boolean>
  ) = {
    updateState(isPurchasing, true)
    viewModel.subscribe()
    Unit
  }

  private fun onOthersClick(
    activity: BaseActivity,
    context: Context
  ) = {
    Analytics.logEvent(
      "Premium - Others Touched",
      "Source Screen" to "Premium Screen - Old"
    )
    TermsLauncher.open(activity, context.getString(R.string.others_link))
    Unit
  }

  /**
   * Passes the BaseActivity found in Content, not the constructor activity.
   */
  private fun onProductSelected(
    act: BaseActivity
  ) = {
    viewModel.selectProduct(act)
    Unit
  }

  private fun onContinueClick(activity: DiscountJourneyActivity) = {
    trackScreen(
      activity,
      "Premium Screen",
      mapOf("Origin" to "Discount Journey", "type" to "Primary CTA")
    )
    activity.closeScreen(activity)
    Unit
  }

  /**
   * Follows the same pattern as onOthersClick, but with the terms link string.
   */
  private fun onSettingsTermsClick(
    activity: BaseActivity,
    context: Context
  ) = {
    Analytics.logEvent("Settings - Terms Touched")
    TermsLauncher.open(activity, context.getString(R.string.terms_link))
    Unit
  }
}

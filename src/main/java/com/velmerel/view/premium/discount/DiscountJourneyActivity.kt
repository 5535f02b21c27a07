/*
 * Hosts the discount journey screen: on creation it sets a Compose tree wrapped in AppTheme and
 * hands this activity and its view model to DiscountScreenContent, which draws the screen.
 */
package com.velmerel.view.premium.discount

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.base.BaseActivity
import premium.DiscountJourneyViewModel
import app.theme.AppTheme

/**
 * DiscountJourneyActivity
 *
 * Pantalla del flujo de Discount Journey.
 * Permite continuar al flujo de compra.
 */
class DiscountJourneyActivity : BaseActivity() {

  /**
   * Created on first access and kept across configuration changes.
   */
  private val viewModel by viewModels<DiscountJourneyViewModel>()

  companion object {}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      AppTheme {
        val screen = DiscountScreenContent(this, viewModel)
        screen.Content()
      }
    }
  }
}

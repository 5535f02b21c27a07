/*
 * Publishes the app's launcher shortcuts through ShortcutManagerCompat and derives the offer
 * shortcut's label from two localized price strings. On first run every dynamic shortcut is
 * cleared and nothing is published. Otherwise the widgets, wallpapers and reminders shortcuts,
 * preceded by the offer for non-premium users, replace whatever was registered. Each shortcut's
 * launch intent comes from DeeplinkManager.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.resources.AppDrawables
import resources.R

object ShortcutsManager {

    fun createShortcuts(context: Context) {

        // If first time, don't enable any shortcut
        if(SettingsManager.isFirstTimeApp()) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            return
        }

        val discountText  = context.getString(R.string.subscription_offer_lifetime_discount)
        val discountText2 = context.getString(R.string.subscription_offer_lifetime_normal_price)
        // Text that does not parse as a number becomes 0.0.
        val priceNum1 = ProductPreferences.getMicroText(discountText).toFloatOrNull() ?: 0.0f
        val priceNum2 = ProductPreferences.getMicroText(discountText2).toFloatOrNull() ?: 0.0f
        // With priceNum1 40 and priceNum2 30, (40 - 30) / 40 * 100 gives 25, shown as "25%"; toInt
        // truncates, so 33.3 becomes 33. A non-positive priceNum1 skips the division and uses 25.
        val discount = if(priceNum1 > 0.0f) ((priceNum1 - priceNum2) / priceNum1 * 100).toInt() else 25
        val discountLabelStr = context.getString(R.string.shortcut_offer, "$discount%")

        // Each ID is a fixed string, so publishing again updates the same shortcut instead of
        // adding a new one.
        val offerShortcut = ShortcutInfoCompat.Builder(context, "shortcut_offer")
            .setShortLabel(discountLabelStr)
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_OFFER))
            .setIntent(DeeplinkManager.createSaleShortcutIntent(context))
            .build()

        val alarmShortcut = ShortcutInfoCompat.Builder(context, "shortcut_reminders")
            .setShortLabel(context.getString(R.string.shortcut_reminders))
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_REMINDERS))
            .setIntent(DeeplinkManager.createRemindersShortcutIntent(context))
            .build()

        val widgetsShortcut = ShortcutInfoCompat.Builder(context, "shortcut_widgets")
            .setShortLabel(context.getString(R.string.button_widgets))
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_WIDGETS))
            .setIntent(DeeplinkManager.createWidgetsShortcutIntent(context))
            .build()

        val wallpaperShortcut = ShortcutInfoCompat.Builder(context, "shortcut_wallpapers")
            .setShortLabel(context.getString(R.string.button_wallpapers))
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_WALLPAPERS))
            .setIntent(DeeplinkManager.createWallpapersShortcutIntent(context))
            .build()

        val practiceShortcut = ShortcutInfoCompat.Builder(context, "shortcut_practice")
            .setShortLabel(context.getString(R.string.shortcut_practice))
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_PRACTICE))
            .setIntent(DeeplinkManager.createPracticeShortcutIntent(context))
            .build()

        val statsShortcut = ShortcutInfoCompat.Builder(context, "shortcut_stats")
            .setShortLabel(context.getString(R.string.shortcut_stats))
            .setIcon(IconCompat.createWithResource(context, AppDrawables.SHORTCUT_STATS))
            .setIntent(DeeplinkManager.createStatsShortcutIntent(context))
            .build()

        val shortcuts: MutableList<ShortcutInfoCompat> = mutableListOf(widgetsShortcut, wallpaperShortcut, alarmShortcut)
        if(SettingsManager.isPremium().not())
            // Inserted at index 0 so the offer leads the list, ahead of widgets, wallpapers and
            // reminders.
            shortcuts.add(0, offerShortcut)

        // The published dynamic set is cleared and then replaced by exactly this list.
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }


}

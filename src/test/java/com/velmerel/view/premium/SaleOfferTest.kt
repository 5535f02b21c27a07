package com.velmerel.view.premium

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.receivers.OffersReceiver
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sale offer: the reminders' schedule sets the offers alarm, its push opens the sale paywall with the discount of
 *  the prices the store last gave; a purchase meets a store that takes no payment (the user stays free); closing asks first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SaleOfferTest {

    @Test
    fun theOfferPushOpensTheSaleAndAPurchaseStaysUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        startApp()
        // the store's prices as the app keeps them from its last answer
        ProductPreferences.setProductText(app.getString(R.string.app_yearly_sale_no_trial_sku), "$19.99")
        ProductPreferences.setMicroText(app.getString(R.string.app_yearly_sale_no_trial_sku), "19990000")
        ProductPreferences.setProductText(app.getString(R.string.app_yearly_trial_sku), "$39.99")
        ProductPreferences.setMicroText(app.getString(R.string.app_yearly_trial_sku), "39990000")
        RemindersManager.scheduleAllReminders(app) // as the reminders screen saves them
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == OffersReceiver::class.java.name }
        // the app is in the background when the alarm goes off
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
                .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        OffersReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SalePremiumActivity::class.java.name, tap.component!!.className)
        val sale = Robolectric.buildActivity(SalePremiumActivity::class.java, tap).setup().get()
        val purchase = sale.getString(R.string.purchase_button)
        ComposeScreen.settle { purchase in ComposeScreen.texts(sale) }
        // the offer (the first creative of the sale's rotation, a scratch card) takes its discount from the two prices
        assertTrue(ComposeScreen.texts(sale).toString(), sale.getString(R.string.sale_offer_title, "50%") in ComposeScreen.texts(sale))

        ComposeScreen.click(sale, purchase) // the store answers: billing unavailable on this device
        assertFalse(SettingsManager.isPremium())

        // closing the sale asks first; the paywall stays until the user confirms
        sale.onBackPressedDispatcher.onBackPressed()
        ComposeScreen.settle { sale.getString(R.string.sale_exit_title) in ComposeScreen.texts(sale) }
        assertTrue(sale.getString(R.string.sale_exit_title) in ComposeScreen.texts(sale))
        assertFalse(sale.isFinishing)
    }
}

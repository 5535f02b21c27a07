/*
 * Lists promoted apps and two external link buttons, logging an analytics event for each
 * interaction. onCreate builds ModeBinding entries in buildAppList and inflates one row per entry
 * into layoutApps. Each row is wired to open that app's store page. The two link buttons hand
 * fixed URLs to SubscriptionHelper.openUrl, while the back button and system back both log and
 * call closeScreen.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.ModeBinding
import com.velmerel.motivation.R
import databinding.ActivityMonkeyTapsBinding
import databinding.ItemMonkeyTapsAppBinding
import com.velmerel.managers.Analytics
import managers.SubscriptionHelper

class MonkeyTapsActivity : BaseActivity() {

    private lateinit var binding: ActivityMonkeyTapsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMonkeyTapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logEvent("MonkeyTaps View")
        setupListeners()
        populateApps()
        placeholder()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback(this) {
            this@MonkeyTapsActivity.logScreenEvent()
            closeScreen()
        }
        binding.buttonBack.setOnClickListener { view ->
            onCloseClicked(view)
        }
        binding.buttonNewsletter.setOnClickListener { view ->
            onNewsletterClicked(view)
        }
        binding.buttonSlack.setOnClickListener { view ->
            onSlackClicked(view)
        }
    }

    private fun onCloseClicked(view: View) {
        this.logScreenAction()
        closeScreen()
    }

    private fun onNewsletterClicked(view: View) {
        // The event is logged before the URL is handed off, so the tap is recorded whatever
        // openUrl then does.
        Analytics.logEvent("MonkeyTaps - Newsletter")
        SubscriptionHelper.openUrl(
            this,
            "https://gmail.us3.list-manage.com/subscribe?u=MAILCHIMP_USER_ID&id=MAILCHIMP_LIST_ID"
        )
    }

    private fun onSlackClicked(view: View) {
        Analytics.logEvent("MonkeyTaps - Slack")
        SubscriptionHelper.openUrl(this, "https://company.example/slack/")
    }

    private fun populateApps() {
        val apps = buildAppList()
        // Clearing the container first means each call rebuilds the rows from scratch instead of
        // appending duplicates.
        binding.layoutApps.removeAllViews()
        for (app in apps) {
            // Inflated without a parent, so the row root's XML layout attributes are not applied.
            // addView below gives it the container's default layout params.
            val itemBinding = ItemMonkeyTapsAppBinding.inflate(layoutInflater)
            itemBinding.root.setTitle(app.title)
            itemBinding.root.setIcon(app.iconRes)
            // The lambda captures this iteration's app, so each row opens its own package.
            itemBinding.root.setOnClickListener { view ->
                onAppClicked(app, view)
            }
            binding.layoutApps.addView(itemBinding.root)
        }
    }

    private fun buildAppList(): List<ModeBinding> {
        // The order of these additions is the order of rows on screen. Each entry pairs a title
        // string, an icon and the package name used for the store link.
        val list = mutableListOf<ModeBinding>()
        list.add(ModeBinding(getString(R.string.iam_ad), R.drawable.ic_iam, "com.example.iam"))
        list.add(ModeBinding(getString(R.string.facts_ad), R.drawable.ic_facts, "com.example.facts"))
        list.add(ModeBinding(getString(R.string.vocabulary_ad), R.drawable.ic_vocabulary, "com.example.vocabulary"))
        list.add(ModeBinding(getString(R.string.jokes_ad), R.drawable.ic_jokes, "com.example.jokes"))
        return list
    }

    private fun onAppClicked(app: ModeBinding, view: View) {
        Analytics.logEvent("MonkeyTaps - Other Apps")
        try {
            // The market: scheme is tried first and needs an installed store app to handle it. If
            // none can, ActivityNotFoundException falls back to the same package's Play Store web
            // page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName)
                )
            )
        }
    }

    private fun placeholder() {}
}

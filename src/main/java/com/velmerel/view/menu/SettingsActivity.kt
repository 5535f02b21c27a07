/*
 * Builds the settings screen: onCreate inflates the view binding, then sets up the rows, the click
 * listeners and which optional rows are visible, and onResume refreshes the login row from the
 * Firebase sign-in state. Each row opens another screen, an external link or a system chooser, and
 * most rows log an analytics event first. Screens for gender identity, muted words, tags, language
 * and mode are started for a result under the shared canNavigate flag, which blocks a second
 * launch until onActivityResult clears it. Language and mode results close this screen and pass a
 * result back to its caller. The rate row chooses between the Play in-app review flow and the
 * store listing based on AppSettings.hasRatedApp.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.auth.FirebaseAuth
import com.velmerel.model.ContentMode
import com.velmerel.motivation.R
import com.velmerel.utils.show
import com.velmerel.view.menu.settings.login.LoginActivity
import com.velmerel.view.language.LanguageActivity
import com.velmerel.view.menu.mode.ModeActivity
import com.velmerel.view.menu.mute.MuteWordActivity
import com.velmerel.view.menu.name.AddNameActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.menu.tags.TagsPreferenceActivity
import com.velmerel.view.sounds.SoundSettingsActivity
import com.velmerel.view.voices.VoiceSettingsActivity
import app.base.BaseActivity
import df.ContentModeManager
import jg.AudioUtils
import device.DeviceInfo
import databinding.ActivitySettingsBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.LanguageManager as LanguageUtils
import com.velmerel.managers.ShareManager as ShareHelper

class SettingsActivity: BaseActivity() {

    private lateinit var binding: ActivitySettingsBinding

    /**
     * Set to false when a screen is started for a result, and set back to true only in
     * onActivityResult, so a quick double tap cannot stack two copies of the same screen. Screens
     * opened with plain startActivity neither check nor change it.
     */
    private var canNavigate = true

    // CLICK LISTENERS

    private fun onGenderIdentityClick(view: View?) {
        // Request code 6 is shared with muted words and tags, and onActivityResult has no branch
        // for 6, so returning from any of them only clears canNavigate.
        if (canNavigate) {
            canNavigate = false
            startActivityForResult(Intent(this, GenderIdentityActivity::class.java), 6)
            applyTransition()
        }
    }

    private fun onMuteWordsClick(view: View?) {
        if (canNavigate) {
            canNavigate = false
            startActivityForResult(Intent(this,MuteWordActivity::class.java), 6)
            applyTransition()
        }
    }

    private fun onPrivacyPolicyClick(view: View?) {
        Analytics.logEvent("Settings - Privacy Policy Touched")
        openUrl(getString(R.string.privacy_policy_url))
    }

    private fun onTermsClick(view: View?) {
        Analytics.logEvent("Settings - Terms Touched")
        openUrl(getString(R.string.terms_and_conditions_url))
    }

    private fun onDeveloperClick(view: View?) {
        Analytics.logEvent("Settings - Example Studio")
        startActivity(Intent(this, MonkeyTapsActivity::class.java))
        applyTransition()
    }

    private fun onShareAppClick(view: View?) {
        Analytics.logEvent("Settings - Share this app")
        ShareHelper.shareApp(this)
    }

    private fun onVoteFeaturesClick(view: View?) {
        Analytics.logEvent("Settings - Vote On Next Features")
        startActivity(Intent(this, VoteActivity::class.java))
        applyTransition()
    }

    private fun onSoundsClick(view: View?) {
        Analytics.logEvent("Settings - Sounds Button Tapped")
        startActivity(Intent(this, SoundSettingsActivity::class.java))
        applyTransition()
    }

    /**
     * Does the same two steps as the system back callback registered in setupClickListeners, so
     * both ways out log the screen event.
     */
    private fun onBackClick(view: View?) {
        this.logScreenEvent()
        applyExitTransition()
    }

    private fun onRateAppClick(view: View?) {
        // A user already marked as rated goes straight to the store page; otherwise the in-app
        // review flow is tried first.
        if (AppSettings.hasRatedApp) {
            openPlayStoreListing()
        } else {
            requestInAppReview()
        }
    }

    private fun onEmailFeedbackClick(view: View?) {
        sendFeedbackEmail()
    }

    private fun onFaqClick(view: View?) {
        Analytics.logEvent("Settings - FAQ")
        startActivity(Intent(this, FaqActivity::class.java))
        applyTransition()
    }

    private fun onManagePremiumClick(view: View?) {

        // Checked on each tap, so the toast is shown instead of subscription management whenever
        // AudioUtils reports no store.
        if (AudioUtils.isStoreAvailable(this)) {
            Analytics.logEvent("Settings - Manage Premium")
            startActivity(Intent(this, ManageSubscriptionActivity::class.java))
            applyTransition()
        } else {
            Toast.makeText(
                this,
                getString(R.string.premium_subscription_store_not_available_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Called from onResume, so coming back from LoginActivity shows the new state, and from
     * onLogoutClick, where no resume follows. Setting a new listener replaces the old one, so the
     * row never runs both the login and logout actions.
     */
    private fun updateLoginItem() {
        val statusText: String
        val action: View.OnClickListener
        if (FirebaseAuth.getInstance().currentUser == null) {
            statusText = "Login"
            action = View.OnClickListener { onLoginClick(it) }
        } else {
            statusText = "Logout"
            action = View.OnClickListener { onLogoutClick(it) }
        }
        binding.relativeLogin.setTitle(statusText)
        binding.relativeLogin.setOnClickListener(action)
    }

    private fun onLoginClick(view: View?) {
        Analytics.logEvent("Settings Screen - Login Cell Tapped")
        startActivity(Intent(this, LoginActivity::class.java))
        applyTransition()
    }

    private fun onLogoutClick(view: View?) {
        Analytics.logEvent("Settings Screen - Logout Cell Tapped")
        // signOut runs before updateLoginItem so currentUser reads null and the row switches to
        // Login at once.
        FirebaseAuth.getInstance().signOut()
        updateLoginItem()
    }

    private fun updateShareSection() {
        Analytics.logEvent("Shared")
        binding.relativeShare.setTitle(
            getString(
                R.string.share,
                getString(R.string.app_name)
            )
        )
        binding.relativeTwitter.visibility = View.VISIBLE
        binding.relativePinterest.visibility = View.VISIBLE
        binding.relativeTiktok.visibility = View.VISIBLE
        binding.relativeName.visibility = View.VISIBLE
        binding.relativeGenderIdentity.visibility = View.VISIBLE
        // The tags row is shown only when LanguageUtils treats the stored language as basic and is
        // hidden for any other language.
        if (!LanguageUtils.isBasicLanguage(AppSettings.getLanguage())) {
            binding.relativeTags.visibility = View.GONE
        } else {
            binding.relativeTags.visibility = View.VISIBLE
        }
        // There is no else branch, so for non-premium users the email row keeps the visibility set
        // in the layout.
        if (AppSettings.isPremium()) {
            binding.relativeEmail.visibility = View.VISIBLE
        }
    }

    private fun setupPremiumItem() {
        // Matches any language code starting with "en", e.g. "en" or "en-GB".
        if (AppSettings.getLanguage().startsWith("en")) {
            binding.relativeVote.show()
        }

        val title = if (AppSettings.isPremium()) {
            getString(R.string.manage_premium)
        } else {
            getString(R.string.manage_premium)
        }
        binding.relativeManagePremium.setTitle(title)
        // setupClickListeners runs after this in onCreate and sets relativeFaq's listener again,
        // which replaces this one, so taps on the FAQ row reach onFaqClick.
        binding.relativeFaq.setOnClickListener { onPremiumItemClick(it) }
    }

    private fun onPremiumItemClick(view: View?) {

    }

    // REVIEW
    private fun requestInAppReview() {
        Analytics.logEvent("Settings - Review")

        // requestReviewFlow is asynchronous, so the catch only covers exceptions thrown while
        // creating the manager or starting the request; in that case the store listing opens
        // instead.
        try {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()

            request.addOnCompleteListener { task: Task<ReviewInfo> ->
                onReviewFlowReady(manager, this, task)
            }
        } catch (exception: ActivityNotFoundException) {
            openPlayStoreListing()
        }
    }

    private fun onReviewFlowReady(
        manager: ReviewManager,
        activity: SettingsActivity,
        task: Task<ReviewInfo>
    ) {
        // A failed request leaves the user on this screen with nothing shown.
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { onReviewFlowFinished(activity, it) }
        }
    }

    private fun onReviewFlowFinished(
        activity: SettingsActivity,
        it: Task<Void?>?
    ) {
        // Whether the store page opens depends on hasRatedApp as read before setRateDone
        // runs below.
        if (AppSettings.hasRatedApp) {
            activity.openPlayStoreListing()
        }

        AppSettings.setRateDone()
    }

    private fun openPlayStoreListing() {
        try {
            // setRateDone is called before either intent starts, so it runs even when the browser
            // fallback is used.
            AppSettings.setRateDone()
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.velmerel.motivation")
            )
            // The market: scheme is handled by the store app, and the intent is started as a new
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.velmerel.motivation")
                )
            )
        }
    }

    // EMAIL
    private fun sendFeedbackEmail() {
        Analytics.logEvent("Settings - Email")

        val subject = getString(R.string.feedback) + " " + getString(R.string.app_name) + " (Android app)"

        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mailto links.
        val email = Intent(Intent.ACTION_SENDTO)
        // The subject and device info go through Uri.encode so that spaces, & and ? inside them
        // cannot break the query; e.g. a space becomes %20. The body starts with blank lines so
        // the user types above the device details.
        email.setData(
            Uri.parse("mailto:" + getString(R.string.contact_email) + "?subject=" + Uri.encode(
                subject
            ) + "&body=\n\n\n" + Uri.encode(DeviceInfo.getInfo()) + "\n")
        )
        startActivity(Intent.createChooser(email, getString(R.string.send_email)))
    }

    // SETUP
    private fun setupClickListeners() {

        // Registered on the dispatcher so system back logs the screen event and uses the exit
        // transition instead of the default finish.
        onBackPressedDispatcher.addCallback {
            this@SettingsActivity.logScreenEvent()
            applyExitTransition()
        }

        binding.buttonBack.setOnClickListener { onBackClick(it) }
        binding.relativeRate.setOnClickListener { onRateAppClick(it) }
        binding.relativeEmail.setOnClickListener { onEmailFeedbackClick(it) }
        binding.relativeFaq.setOnClickListener { onFaqClick(it) }
        binding.relativeManagePremium.setOnClickListener { onManagePremiumClick(it) }
        binding.relativeFacebook.setOnClickListener { onFacebookClick(it) }
        binding.relativeInstagram.setOnClickListener { onInstagramClick(it) }
        binding.relativeTiktok.setOnClickListener { onTikTokClick(it) }
        binding.relativePinterest.setOnClickListener { onPinterestClick(it) }
        binding.relativeTwitter.setOnClickListener { onTwitterClick(it) }
        binding.relativeName.setOnClickListener { onEditNameClick(it) }
        binding.relativeLanguage.setOnClickListener { onLanguageClick(it) }
        binding.relativeMode.setOnClickListener { onModeClick(it) }
        // Read once here, so the voices row reflects the content mode as of when the screen was
        // set up.
        binding.relativeVoices.visibility = if(ContentModeManager.currentMode() == ContentMode.VOICES) View.VISIBLE else View.GONE
        binding.relativeVoices.setOnClickListener { onVoicesClick(it) }
        binding.relativeTags.setOnClickListener { onTagsClick(it) }
        binding.relativeGenderIdentity.setOnClickListener { onGenderIdentityClick(it) }
        binding.relativeMuteWords.setOnClickListener { onMuteWordsClick(it) }
        binding.relativePrivacyPolicy.setOnClickListener { onPrivacyPolicyClick(it) }
        binding.relativeTerms.setOnClickListener { onTermsClick(it) }
        binding.relativeMonkeyTaps.setOnClickListener { onDeveloperClick(it) }
        binding.relativeShare.setOnClickListener { onShareAppClick(it) }
        binding.relativeVote.setOnClickListener { onVoteFeaturesClick(it) }
        binding.relativeSounds.setOnClickListener { onSoundsClick(it) }

        // The login section is only shown for the listed app variants
        val showInMode =
            listOf("vocabulary", "facts")
        listOf(binding.loginSectionTitle, binding.loginContent).forEach { it ->
            it.visibility =
                if(showInMode.contains("motivation")) View.VISIBLE else View.GONE
        }
    }

    // SOCIAL MEDIA
    private fun onFacebookClick(view: View?) {
        Analytics.logEvent("Follow - Facebook")
        openUrl(getString(R.string.facebook_url))
    }

    private fun onInstagramClick(view: View?) {
        Analytics.logEvent("Follow - Instagram")
        try {
            // setPackage restricts the intent to the Instagram app; if it is not installed,
            // startActivity throws and the catch opens the account URL in whatever handles it.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("http://instagram.com/_u/" + getString(R.string.instagram_app_id)))
                .setPackage("com.instagram.android"))
        } catch(e: Exception) {
            openUrl(getString(R.string.instagram_account))
        }
    }

    private fun onTikTokClick(view: View?) {
        Analytics.logEvent("Follow - TikTok")
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("www.tiktok.com/" + getString(R.string.tiktok_app_id))))
        } catch(e: Exception) {
            openUrl(getString(R.string.tiktok_account))
        }
    }

    private fun onPinterestClick(view: View?) {
        Analytics.logEvent("Follow - Pinterest")
        try {
            // The pinterest: scheme only resolves when an installed app registers it; otherwise
            // the exception sends the user to the account URL.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("pinterest://www.pinterest.com/" + getString(R.string.pinterest_app_id))))
        } catch(e: Exception) {
            openUrl(getString(R.string.pinterest_account))
        }
    }

    private fun onTwitterClick(view: View?) {
        Analytics.logEvent("Follow - Twitter")
        try {
            // Same fallback as Pinterest, using the twitter: scheme and the account URL.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("twitter://user?user_id=" + getString(R.string.twitter_app_id))))
        } catch(e: Exception) {
            openUrl(getString(R.string.twitter_account))
        }
    }

    private fun onEditNameClick(view: View?) {
        Analytics.logEvent("Settings Screen - Edit Name Cell Tapped")
        startActivity(Intent(this, AddNameActivity::class.java))
        applyTransition()
    }

    private fun onLanguageClick(view: View?) {
        Analytics.logEvent("Settings - Language")
        // The analytics event above is logged even when canNavigate blocks the launch.
        if (canNavigate) {
            canNavigate = false
            startActivityForResult(Intent(this, LanguageActivity::class.java), 1)
            applyTransition()
        }
    }

    private fun onModeClick(view: View?) {
        if (canNavigate) {
            canNavigate = false
            startActivityForResult(Intent(this, ModeActivity::class.java), 4)
            applyTransition()
        }
    }

    private fun onVoicesClick(view: View?) {
        startActivity(Intent(this, VoiceSettingsActivity::class.java))
        applyTransition()
    }

    private fun onTagsClick(view: View?) {
        if (canNavigate) {
            canNavigate = false
            startActivityForResult(Intent(this, TagsPreferenceActivity::class.java), 6)
            applyTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cleared for every result, including RESULT_CANCELED when the user backs out, so the
        // guarded rows become tappable again.
        canNavigate = true

        // Worked cases: request 1 with RESULT_OK makes this screen return RESULT_OK with an empty
        // intent and close, and request 4 with RESULT_OK also gives the caller change_mode=true.
        // Request 6 with RESULT_OK matches no branch.
        when (resultCode) {
            Activity.RESULT_OK -> when(requestCode) {
                1 -> {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                    applyTransition()
                }
                4 -> {
                    val resultIntent = Intent()
                    resultIntent.putExtra("change_mode", true)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                    applyTransition()
                }
            }
            // Result code 5 is passed on to the caller
            5 -> {
                // Matched on resultCode alone, so a 5 from any screen started for a result closes
                // this one.
                setResult(5, Intent())
                finish()
                applyTransition()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before the setup calls below, because they all read it through the
        // lateinit field.
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Analytics.logEvent("Settings View")

        // The order matters: setupClickListeners must run after setupPremiumItem so its FAQ
        // listener is the one that stays.
        setupPremiumItem()
        setupClickListeners()
        updateShareSection()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the login row gets its first title and listener
        // here rather than in the setup calls.
        updateLoginItem()
    }

}

/*
 * Drives the onboarding splash screen, choosing a path in onViewCreated from the welcome flag. On
 * first launch it plays a staged welcome animation that ends at OnBoardingNameActivity, either
 * from the start button or from an automatic click. Tablets get a short text sequence, and phones
 * get a motivation layout with vibrating fades, a reviews pager and the automatic click. Later
 * launches record the open date, post a "SplashNavigation" fragment result of "premium" or "home",
 * and log how long the app sat unopened. The nullable binding is valid only between onCreateView
 * and onDestroyView, which also cancels the pending auto-advance on mainHandler.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import di.ReviewsAdapter
import jg.lazyInit
import app.common.util.DateUtils
import databinding.MotivationBinding
import databinding.OnboardingSplashBinding
import databinding.SplashBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.VibrationHelper

class OnboardingSplashFragment : Fragment() {

    /**
     * Entries are kept in descending order of days because fromDays takes the first entry whose
     * threshold is met, which is the largest one that fits.
     */
    enum class OpenedAfterPeriod(val days: Int, val label: String) {
        After365(365, "Opened after 365 days"),
        After200(200, "Opened after 200 days"),
        After100(100, "Opened after 100 days"),
        After30(30, "Opened after 30 days"),
        After14(14, "Opened after 14 days"),
        After7(7, "Opened after 7 days"),
        After3(3, "Opened after 3 days"),
        After1(1, "Opened after 1 days"),
        None(-1, "");

        companion object {
            fun fromDays(days: Int): OpenedAfterPeriod {
                // For example, 45 days skips 365, 200 and 100 and matches After30, while 0 days
                // matches only None through its -1 threshold.
                return values().firstOrNull { days >= it.days } ?: None
            }
        }
    }

    private var binding: OnboardingSplashBinding? = null

    /**
     * The same instance both posts and removes autoAdvanceRunnable, so removal in onDestroyView
     * reaches the pending post.
     */
    private val mainHandler: Handler by lazyInit(MainHandlerFactory)

    /**
     * This throws if it is read before onCreateView or after onDestroyView.
     */
    private val viewBinding get() = binding!!

    private fun isTablet(): Boolean = isTabletResource()

    private fun isTabletResource(): Boolean = resources.getBoolean(R.bool.isTablet)


    private fun emptyHook() {
    }

    /**
     * It reads the nullable binding, so it does nothing if the view is already gone, and otherwise
     * fires the start button's openNameActivity listener.
     */
    private val autoAdvanceRunnable: Runnable = Runnable {
        binding?.btnStart?.performClick()
    }

    private fun showWelcomeScreen() {
        val views = viewBinding

        Analytics.logEvent("Onboarding - Welcome")
        // The flag is cleared before any animation runs, so the next launch takes the splash flow
        // even if the user leaves partway through.
        AppSettings.setShouldShowWelcome(false)

        if (isTablet()) {
            showRelativeOnboardingAnimation()
        } else {
            showAll(views.relativeOnBoardingTop, views.linearOnBoardingNew, views.imgWelcomeBig)
            hideAll(views.relativeOnBoardingAnimation)
            startMotivationAnimation()
        }
    }

    private fun startSplashFlow() {
        // Today is stored only when no open date exists, which gives navigateNext and
        // trackOpenedAfter a date to measure from.
        if (AppSettings.getDateOpen().isNullOrEmpty())
            AppSettings.setDateOpen(DateUtils.today())

        Analytics.logEvent("Splash Screen View")

        // From Android 12 it navigates at once; older versions show their own splash layout for
        // 200 ms first. That coroutine is cancelled if the view is destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            navigateNext()
        } else {
            viewBinding.linearSplash.show()
            viewLifecycleOwner.lifecycleScope.launch {
                delay(200L)
                navigateNext()
            }
        }
    }

    private fun showRelativeOnboardingAnimation() {
        val relative = viewBinding.relativeOnBoarding.inflate()
        val view = SplashBinding.bind(relative)

        view.btnStart.setOnClickListener {
            openNameActivity()
        }

        // The three lines and the button appear at 500, 1250, 2000 and 2750 ms, each 750 ms apart.
        view.txtBeYou.fadeTo(startDelayMS = 500L)

        view.txtDoYou.fadeTo(startDelayMS = 1250L)

        view.txtForYou.fadeTo(startDelayMS = 2000L)

        // Start button
        view.btnStart.fadeTo(startDelayMS = 2750L)
    }

    private fun startMotivationAnimation() {
        val views = viewBinding

        val motivationStub = views.motivationStub.inflate()
        val motivationsItem = MotivationBinding.bind(motivationStub)

        val reviews = getUserReviews()
        val adapter = ReviewsAdapter(reviews, requireContext())
        motivationsItem.pagerReviews.adapter = adapter
        // Every review page stays attached, so the pager keeps no page detached while it scrolls.
        motivationsItem.pagerReviews.offscreenPageLimit = reviews.size

        val vibrator = VibrationHelper.getVibrator(requireContext())

        // Top fade in
        views.relativeOnBoardingTop.fadeTo(durationMS = 800L, startDelayMS = 0L)

        // Motivation layout
        val vibrationTimeInMiliseconds = 50L
        // The timeline runs: top at 0, motivation at 1500, slogan at 2200, image and pager at
        // 3000, and start button at 3800 ms. That button finishes at 4600 ms, so the auto-advance
        // fires about 9600 ms in.
        val delayedMilliseconds = 1500L
        val alphaTo = 1f
        val animationDuration = 800L

        val motivationAnimator = motivationsItem.motivationLayout
            .animate()
            .setDuration(animationDuration)
            .setStartDelay(delayedMilliseconds)
            .alpha(alphaTo)
        VibrationHelper.animateWithVibration(motivationAnimator, vibrator, vibrationTimeInMiliseconds)

        // Slogan text
        val sloganAnimator = motivationsItem.txtSlogan
            .animate()
            .setDuration(animationDuration)
            .setStartDelay(2200L)
            .alpha(alphaTo)
        VibrationHelper.animateWithVibration(sloganAnimator, vibrator, vibrationTimeInMiliseconds)

        // Start button animate
        val startImageAnimator = motivationsItem.imgStart
            .animate()
            .setDuration(animationDuration)
            .setStartDelay(3000L)
            .alpha(alphaTo)
        VibrationHelper.animateWithVibration(startImageAnimator, vibrator, vibrationTimeInMiliseconds)

        // Reviews pager
        motivationsItem.pagerReviews.fadeTo(durationMS = animationDuration, startDelayMS = 3000L)

        // Start button fade in, then auto-advance after a pause
        views.btnStart
            .animate()
            .setDuration(animationDuration)
            .setStartDelay(3800L)
            .alpha(alphaTo)
            .withEndAction {
                // Posting through mainHandler lets onDestroyView cancel this click if the view
                // goes away first.
                mainHandler.postDelayed(autoAdvanceRunnable, 5000L)
            }

        // Setup pager transformation
        motivationsItem.pagerReviews.setPageTransformer(false) { view, _ ->
            view.alpha = 0F
            // Each page the transformer touches is reset to transparent, then faded in over 1000
            // ms.
            view.visibility = View.VISIBLE
            view.fadeTo(durationMS = 1000L, startDelayMS = 0L)
        }

        // Auto scroll reviews
        var current = 0
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                val count = adapter.count
                // The first move happens as soon as the loop starts, then one follows every 4 s.
                // With five reviews the pages go 1, 2, 3, 4, 0, 1, and so on.
                current = (current + 1) % count
                motivationsItem.pagerReviews.currentItem = current
                delay(4_000L)
            }
        }
    }

    /**
     * The result is "premium" when at least 3 days have passed since the stored date and the user
     * is not premium. Otherwise it is "home".
     */
    private fun navigateNext() {
        val result = if (
            DateUtils.daysSince(AppSettings.getDateOpen()) >= 3 && !AppSettings.isPremium()
        ) {
            // This reset happens before trackOpenedAfter, so on this branch that method reads
            // today's date rather than the earlier one.
            AppSettings.setDateOpen(DateUtils.today())
            "premium"
        } else {
            "home"
        }

        // Enviar resultado SEMPRE
        setFragmentResult(
            "SplashNavigation",
            bundleOf("result" to result)
        )

        trackOpenedAfter()
    }

    private fun openNameActivity() {
        startActivity(Intent(context, OnBoardingNameActivity::class.java))
        // The host must be OnboardingSplashActivity, because the cast runs after finish().
        activity?.finish()
        (activity as OnboardingSplashActivity).goToMain()
    }

    private fun trackOpenedAfter() {
        val oldDate = AppSettings.getDateOpen()
        // The old value is read before being overwritten, so the interval is measured from the
        // previous open. For example, 10 days logs "App - Opened after" with days=10, plus "Opened
        // after 7 days".
        AppSettings.setDateOpen(DateUtils.today())
        oldDate?.let {
            val days = DateUtils.daysSince(oldDate)
            val openedAfterPeriod = OpenedAfterPeriod.fromDays(days)

            Analytics.logEvent("App - Opened after", "days" to days)
            if (openedAfterPeriod != OpenedAfterPeriod.None)
                Analytics.logEvent(openedAfterPeriod.label)
        }
    }

    private fun setupStartButton() {
        // On tablets, the start button inside the inflated splash layout gets its own listener in
        // showRelativeOnboardingAnimation.
        viewBinding.btnStart.setOnClickListener { openNameActivity() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return OnboardingSplashBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs before binding is cleared, so no auto-advance is left queued against a
        // destroyed view.
        mainHandler.removeCallbacks(autoAdvanceRunnable)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupStartButton()
        emptyHook()

        if (AppSettings.shouldShowWelcome())
            showWelcomeScreen()
        else
            startSplashFlow()
    }

    private object MainHandlerFactory : () -> Handler {
        /**
         * The handler is bound to the main looper, so posted runnables run on the UI thread.
         */
        override fun invoke(): Handler = Handler(Looper.getMainLooper())
    }

    /**
     * There are five review strings, and their count also sets the pager's offscreen page limit.
     */
    fun getUserReviews() = arrayListOf(
        getString(R.string.onboarding_user_review_1),
        getString(R.string.onboarding_user_review_2),
        getString(R.string.onboarding_user_review_3),
        getString(R.string.onboarding_user_review_4),
        getString(R.string.onboarding_user_review_5)
    )
}

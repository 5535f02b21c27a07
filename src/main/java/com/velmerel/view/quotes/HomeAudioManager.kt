/*
 * Picks one audio strategy from the `ThemeSequence` subtype when `attach` runs and registers it
 * with the activity. All-themes sequences react to `QuoteFragment`s resuming and pausing.
 * Initial-theme sequences react to pager drags and activity lifecycle. Single-theme sequences
 * react only to activity resume and pause. Every listener created is stored in `observers`, and
 * `detach` unregisters each one by the interfaces it implements, so `detach` must be given the
 * same activity and pager that `attach` used. Calling `attach` twice without `detach` registers a
 * second listener.
 */
package com.velmerel.view.quotes

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.velmerel.model.Theme
import zf.ThemeAudioPlayer

/**
 * Manages audio playback within the home (ViewPager) surface.
 * Uses sealed-when dispatch to configure the appropriate strategy
 * (multi-theme, initial-only, or single-theme) based on [ThemeSequence].
 */
class HomeAudioManager(private val themeSequence: ThemeSequence) {

    /**
     * Typed as `Any` because the strategies share no common type; `detach` uses type checks to
     * find each one's registration.
     */
    private val observers: MutableList<Any> = ArrayList()

    fun attach(activity: FragmentActivity, viewPager: ViewPager2) {
        when (val sequence = themeSequence) {
            is ThemeSequence.AllThemesSequence -> {
                val callbacks = AudioFragmentCallbacks()
                // Passing `false` for recursive means only fragments of the activity's own
                // fragment manager are reported, not child fragments.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
                observers.add(callbacks)
            }

            is ThemeSequence.InitialThemeSequence -> {
                val manager = InitialThemeAudioManager(sequence.theme)
                observers.add(manager)
                // This strategy needs both the lifecycle and the page-change registration, so
                // `detach` must remove it from both.
                activity.lifecycle.addObserver(manager)
                viewPager.registerOnPageChangeCallback(manager)
            }

            is ThemeSequence.SingleThemeSequence -> {
                val manager = SingleThemeAudioManager(sequence.theme)
                observers.add(manager)
                activity.lifecycle.addObserver(manager)
            }
        }
    }

    fun detach(activity: FragmentActivity, viewPager: ViewPager2) {
        // The checks are independent rather than `else if`, so an object implementing several
        // interfaces, such as `InitialThemeAudioManager`, is removed from every place it was
        // registered.
        observers.forEach {
            if (it is LifecycleEventObserver) {
                activity.lifecycle.removeObserver(it)
            }
            if (it is FragmentManager.FragmentLifecycleCallbacks) {
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
            }
            if (it is ViewPager2.OnPageChangeCallback) {
                viewPager.unregisterOnPageChangeCallback(it)
            }
        }
        // Emptying the list stops a second `detach` from unregistering again and lets a later
        // `attach` start fresh.
        observers.clear()
    }

    /**
     * Audio manager for multi-theme sequences.
     * Plays/pauses audio as theme fragments resume/pause in the ViewPager.
     */
    private class AudioFragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            // Fragments that are not `QuoteFragment`, or whose theme has no audio, leave playback
            // untouched.
            if (f is QuoteFragment && f.theme.isAudio()) ThemeAudioPlayer.pause()
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f is QuoteFragment && f.theme.isAudio()) ThemeAudioPlayer.play(f.theme)
        }
    }

    /**
     * Audio manager for the initial-theme sequence.
     * Plays the theme's audio once the user starts dragging the pager and
     * stops it when scrolling settles.
     */
    private class InitialThemeAudioManager(private val theme: Theme) :
        ViewPager2.OnPageChangeCallback(),
        LifecycleEventObserver {

        /**
         * Starts idle so that the very first drag counts as an idle-to-dragging transition.
         */
        private var lastState = ViewPager2.SCROLL_STATE_IDLE

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Every return to idle pauses, whichever way the scroll ended.
            if (state == ViewPager2.SCROLL_STATE_IDLE) ThemeAudioPlayer.pause()
            // Plays only on the idle-to-dragging edge. With idle 0, dragging 1 and settling 2,
            // re-grabbing during a fling (2 to 1) does not restart playback, while a fresh drag
            // after 0 does.
            if (lastState == ViewPager2.SCROLL_STATE_IDLE &&
                state == ViewPager2.SCROLL_STATE_DRAGGING &&
                theme.isAudio()
            ) {
                ThemeAudioPlayer.play(theme)
            }
            lastState = state
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // `lastState > IDLE` means the pager was dragging or settling, so audio is
                    // resumed only if the pager was in motion when the activity paused.
                    if (lastState > ViewPager2.SCROLL_STATE_IDLE && theme.isAudio()) ThemeAudioPlayer.play(theme)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    // When the pager is idle, audio was already paused by the idle transition, so
                    // no extra pause is issued.
                    if (lastState > ViewPager2.SCROLL_STATE_IDLE && theme.isAudio()) ThemeAudioPlayer.pause()
                }

                else -> {}
            }
        }
    }

    /**
     * Audio manager for single-theme sequences.
     * Starts audio on resume and stops on pause.
     */
    private class SingleThemeAudioManager(private val theme: Theme) : LifecycleEventObserver {

        /**
         * Ties playback to activity visibility for themes with audio; other themes never start or
         * stop the player.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    if (theme.isAudio()) ThemeAudioPlayer.play(theme)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    if (theme.isAudio()) ThemeAudioPlayer.pause()
                }

                else -> {}
            }
        }
    }
}

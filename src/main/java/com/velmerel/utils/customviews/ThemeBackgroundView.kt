/*
 * Shows a theme's background as a video, an image, a solid color, a Lottie animation or a
 * transparent thumbnail with a color overlay, chosen by the theme's background type. setTheme
 * stores the theme, and applyBackground clears whatever the last theme left behind before it hands
 * off to one loader. play, pause and playThumbnail later act on that stored theme, so setTheme
 * must come first. The XML mode attribute picks between the image and video-view path (0) and a
 * Fresco thumbnail path (1) for video themes. dispatchDraw paints the transparent theme's color on
 * top of the children, and lifecycle and window callbacks stop media and cancel coroutines.
 */
package com.velmerel.utils.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import app.content.MediaType2 as BackgroundType
import com.velmerel.model.Theme
import com.velmerel.utils.fadeTo
import com.velmerel.utils.hide
import app.common.util.toColorSpec as parse
import com.velmerel.utils.setImageByName
import com.velmerel.utils.show
import app.common.util.toColorInt
import databinding.ThemeBackgroundBinding
import databinding.VideoBackgroundBinding
import app.util.Logger2 as AppLogger
import helpers.LogConfig
import helpers.MediaSource
import helpers.ThemeMediaUtils
import helpers.configure
import helpers.getLottieResId
import helpers.getThemeAttrResId
import imagemodels.ThemeImageSource.ThemeImageModel
import imagemodels.ThemeImageSource.ThemeThumbnailModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ThemeBackgroundView : ConstraintLayout, DefaultLifecycleObserver, CoroutineScope {
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others, and the Main
     * dispatcher lets coroutines touch views directly.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    private val binding = ThemeBackgroundBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The video layout is inflated into this view only on first access. NONE skips locking, so it
     * must only be reached from the UI thread.
     */
    private val videoBinding by lazy(LazyThreadSafetyMode.NONE) { VideoBackgroundBinding.inflate(LayoutInflater.from(context), this)}
    /**
     * Holds the player passed in when the video is prepared, and is set to null again in
     * onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var autoPlay = true
    private var loopVideo = true
    /**
     * This is non-null only after a transparent theme with a value is loaded. dispatchDraw paints
     * it over the children until clearBackground resets it.
     */
    private var backgroundColorDrawable: ColorDrawable? = null
    private val controllerListener = ThemeRequestListener(this)
    /**
     * Comes from the XML mode attribute and defaults to 0. A value of 1 picks the thumbnail image
     * model, skips the cross-fade and shows video themes through the Fresco thumbnail.
     */
    private var backgroundMode = 0
    private var theme: Theme? = null

    companion object {
        private const val TAG = "ThemeBackgroundView"
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // The observer is added here if a lifecycle owner is already reachable, and again when the
        // view is attached to a window.
        val lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycle?.addObserver(this)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ThemeBackgroundView)
            autoPlay = a.getBoolean(R.styleable.ThemeBackgroundView_autoPlay, true)
            loopVideo = a.getBoolean(R.styleable.ThemeBackgroundView_loop, true)
            backgroundMode = a.getInt(R.styleable.ThemeBackgroundView_mode, 0)
            // The TypedArray must be recycled after its values have been read.
            a.recycle()
        }
    }

    private fun playVideo(theme: Theme, loop: Boolean) {
        // If no video URI can be found, the method returns without changing the view.
        val uri = ThemeMediaUtils.getVideoUri(theme, context) ?: return

        videoBinding.videoBackground.setVideoURI(uri)
        videoBinding.videoBackground.requestFocus()
        // This only matters when loop is false, because a looping MediaPlayer never reports
        // completion. The static layer then fades back in over the last frame.
        videoBinding.videoBackground.setOnCompletionListener {
            if (!loop) {
                if (LogConfig.isDebug()) Log.d(TAG, "Completed Video Theme ${theme.name}")
                binding.staticBackground.fadeTo(1000L, 0L, 1f)
            }
        }
        videoBinding.videoBackground.setOnPreparedListener { mediaPlayer ->
            binding.staticBackground.alpha = 1f
            if (LogConfig.isDebug()) Log.d(TAG, "Prepared Video Theme ${theme.name}")
            binding.staticBackground.fadeTo(1000L, 0L, 0f)
            // The video is muted and its looping follows the loop argument. This player reference
            // is the one that onDestroy later sets to null.
            mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.isLooping = loop
            mediaPlayer.start()
            this.mediaPlayer = mediaPlayer
        }
    }

    private fun isLottie(): Boolean {
        return theme?.backgroundTheme?.type == BackgroundType.lottie
    }

    private fun isVideo(): Boolean {
        return theme?.backgroundTheme?.type == BackgroundType.video
    }

    private fun loadColorBackground(theme: Theme) {
        binding.staticBackground.setImageResource(0)
        // The !! throws if the theme has no background color value.
        val colorInt = theme.getBackgroundColorValue()!!.toColorInt(context)
        binding.staticBackground.setImageDrawable(ColorDrawable(colorInt))
    }

    private fun loadLottieBackground(theme: Theme, loop: Boolean) {
        if (LogConfig.isDebug()) Log.d(TAG, "load lottie theme, autoplay is enabled $autoPlay")
        val lottieResourceId = getLottieResId(context, theme.backgroundTheme?.value)
        val lottie = binding.staticBackground
        lottie.repeatMode = ValueAnimator.RESTART
        lottie.setAnimation(lottieResourceId)
        // When looping, repeatCount is INFINITE and playback starts now. Otherwise repeatCount is
        // 1, so a later play() runs the animation twice (once plus one repeat) and then stops.
        lottie.repeatCount = if (loop) {
            ValueAnimator.INFINITE
        } else {
            1
        }
        if (loop) {
            lottie.playAnimation()
        }
    }

    private fun loadImageBackground(theme: Theme) {
        // Mode 1 loads the thumbnail model's URI, and other modes load the full image. The
        // placeholder is the theme's windowBackground, and only mode 0 adds a cross-fade.
        Glide.with(context).load((if (backgroundMode == 1) ThemeThumbnailModel(theme) else ThemeImageModel(theme)).uri)
            .placeholder(getThemeAttrResId(context, android.R.attr.windowBackground))
            .configure()
            .let {
                if (backgroundMode == 0) {
                    it.transition(DrawableTransitionOptions.withCrossFade())
                } else {
                    it
                }
            }
            .into(binding.staticBackground)
    }

    private fun loadTransparentBackground(theme: Theme) {
        // The thumbnail image sits under the overlay. A null value leaves no overlay at all.
        binding.staticBackground.setImageByName("transparent_thumbnail")
        theme.backgroundTheme?.value?.let {
            backgroundColorDrawable = ColorDrawable(it.parse().toColorInt(context))
        }
    }

    private fun loadVideoBackground(theme: Theme, loop: Boolean) {
        when (backgroundMode) {
            0 -> {
                // Mode 0 loads the theme's URL into the static view, and the request listener is
                // attached only when looping. Actual video playback starts only through play().
                Glide.with(binding.staticBackground).load(ThemeMediaUtils.getUrl(theme)).let { if (loop) it.listener(controllerListener) else it }.into(binding.staticBackground)
            }
            1 -> {
                // The Bundle source is tried first, and the listener falls back to the Http URI if
                // it fails. Any mode other than 0 or 1 loads nothing.
                binding.staticBackground.isVisible = false
                binding.videoThumbnail.isVisible = true
                binding.videoThumbnail.controller =
                    Fresco.newDraweeControllerBuilder()
                        .setUri(ThemeMediaUtils.getUri(theme, context, mediaSource = MediaSource.Bundle))
                        .setAutoPlayAnimations(loop)
                        .setControllerListener(ThumbnailFailureListener(ThemeMediaUtils.getUri(theme, context, MediaSource.Http), loop, this))
                        .build()
            }
        }
    }

    // Swaps the thumbnail controller over to the Http source.
    private class ThumbnailFailureListener(private val uri: Uri, private val loop: Boolean, private val view: ThemeBackgroundView) : BaseControllerListener<ImageInfo>() {
        /**
         * The replacement controller has no listener, so a failure on the Http URI does not
         * trigger another retry.
         */
        override fun onFailure(id: String?, throwable: Throwable?) {
            super.onFailure(id, throwable)
            view.binding.videoThumbnail.controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(loop)
                    .build()
        }
    }

    /**
     * In mode 0 this reaches videoBinding, so the first call inflates the video layout even for
     * non-video themes. Clearing the Glide request cancels a pending load so it cannot land on the
     * next theme. Alpha is reset because playVideo fades this view to 0.
     */
    private fun clearBackground() {
        if (backgroundMode == 1) {
            binding.videoThumbnail.controller = null
            binding.videoThumbnail.hide()
        } else {
            videoBinding.videoBackground.stopPlayback()
            videoBinding.videoBackground.hide()
        }
        binding.staticBackground.pauseAnimation()
        Glide.with(binding.staticBackground).clear(binding.staticBackground)
        binding.staticBackground.show()
        binding.staticBackground.alpha = 1f
        backgroundColorDrawable = null
    }

    private fun applyBackground(theme: Theme?, loop: Boolean) {
        // A null theme leaves the current background untouched, with nothing cleared.
        if(theme == null) return
        clearBackground()
        // A null or unlisted type leaves the view cleared and empty.
        when (theme.backgroundTheme?.type) {
            BackgroundType.video -> loadVideoBackground(theme, loop)
            BackgroundType.image -> loadImageBackground(theme)
            BackgroundType.color -> loadColorBackground(theme)
            BackgroundType.lottie -> loadLottieBackground(theme, loop)
            BackgroundType.transparent -> loadTransparentBackground(theme)
            else -> {}
        }
    }

    /**
     * Only video themes toggle the VideoView, and it is shown again after func whatever its
     * earlier visibility was.
     */
    fun runWithVideoHidden(func: () -> Unit) {
        if (theme?.backgroundTheme?.type == BackgroundType.video) {
            videoBinding.videoBackground.hide()
        }
        func()
        if (theme?.backgroundTheme?.type == BackgroundType.video) {
            videoBinding.videoBackground.show()
        }
    }

    /**
     * Without a theme, or for image, color and transparent types, this does nothing.
     */
    fun pause() {
        this.theme?.let { theme ->
            if (isLottie()) {
                if (LogConfig.isDebug()) Log.d(TAG, "Pausing Lottie theme")
                binding.staticBackground.pauseAnimation()
            } else if (isVideo()) {
                if (LogConfig.isDebug()) Log.d(TAG, "Pausing Video theme")
                videoBinding.videoBackground.pause()
            }
        }
    }

    /**
     * loop only affects video, and Lottie resumes with the repeatCount set at load. On API 26 and
     * up, AUDIOFOCUS_NONE keeps the muted video from taking audio focus. Each call sets the URI
     * again through playVideo.
     */
    fun play(loop: Boolean = true) {
        if (LogConfig.isDebug()) {
            Log.d(TAG, "Play animated")
        }
        this.theme?.let { theme ->
            if (isLottie()) {
                if (LogConfig.isDebug()) Log.d(TAG, "Playing Lottie theme")
                binding.staticBackground.playAnimation()
            } else if (isVideo()) {
                if (LogConfig.isDebug()) Log.d(TAG, "Playing Video theme ${theme.name}")
                videoBinding.videoBackground.show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    videoBinding.videoBackground.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
                }
                playVideo(theme, loop = loop)
            }
        }
    }

    // Runs the thumbnail animation for ten seconds on video themes.
    fun playThumbnail() {
        // This runs on Main in the view's scope. Detaching cancels it during the wait, so stop()
        // is not reached in that case.
        launch {
            AppLogger.log(TAG, "playThumbnail")
            if (isVideo()) {
                AppLogger.log(TAG, "playThumbnail on video")
                val controller = binding.videoThumbnail.controller
                val animatable = controller?.animatable
                animatable?.start()
                delay(10000L)
                animatable?.stop()
            } else if(isLottie()) {
                AppLogger.log(TAG, "playThumbnail on gradient")
                binding.staticBackground.playAnimation()
            }
        }
    }

    /**
     * The theme is stored before loading so that isVideo and isLottie answer for the new theme.
     */
    fun setTheme(theme: Theme, loop: Boolean) {
        this.theme = theme
        applyBackground(theme, loop)
    }

    /**
     * The overlay is drawn after the children so it covers them, and its bounds follow the view's
     * current size on every draw.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if(canvas == null) return
        val colorDrawable = backgroundColorDrawable ?: return
        colorDrawable.setBounds(0, 0, width, height)
        colorDrawable.draw(canvas)
    }

    /**
     * The mode decides which media gets stopped, mirroring clearBackground.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (LogConfig.isDebug()) Log.d(TAG, "onDestroy - Destroying mediaPlayer")
        if (backgroundMode == 1) {
            binding.videoThumbnail.controller = null
        } else {
            videoBinding.videoBackground.stopPlayback()
        }
        binding.staticBackground.pauseAnimation()
        this.mediaPlayer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LifecycleRegistry ignores an observer it already holds, so the earlier add in
        // readAttributes does not cause a duplicate.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Running coroutines are cancelled, but the scope stays usable so playThumbnail works
        // after a reattach.
        coroutineContext.cancelChildren()
    }
}

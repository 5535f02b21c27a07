/*
 * Two overloads of a composable that play a looping, full-screen video background with a still
 * image that cross-fades over it. Each one first resolves a video Uri in a produceState coroutine.
 * A LaunchedEffect keyed on visible and that Uri then drives two flags, showPlayer and
 * showThumbnail, with a 250 ms gap, so the image covers the player while it is added or removed.
 * The ExoPlayer exists only while showPlayer is true. The AndroidView's update step loads the
 * current Uri, and onRelease frees the player.
 */
package app.view.components

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.common.util.getRawIdByName
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import kotlinx.coroutines.delay
import java.io.File
import theme.ThemeDetail

/**
 * Resolves the video for a BackgroundTheme in three steps: a file at background.value, then a copy
 * under filesDir, then a download.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPlayer(
    background: BackgroundTheme,
    visible: Boolean = true
) {
    val context = LocalContext.current

    // Keyed on background, so a new theme resets the image to shown and hides any player left from
    // the old one.
    var showThumbnail by remember(background) { mutableStateOf(true) }

    // Starts from visible, so the player is composed at once when visible is true, even before any
    // Uri exists.
    var showPlayer by remember(background) {
        mutableStateOf(visible)
    }


    // Restarts whenever background changes; until it finishes, videoUri stays null and the effect
    // below keeps the image up.
    val videoUri by produceState<Uri?>(initialValue = null, background) {
        // If we already have a file, we use it
        val file = background.value?.let { File(it) }
        if (file?.exists() == true) {
            this.value = Uri.fromFile(file)
        }

        // If we don't have a file, we check if there is bundled asset
        else {
            // Reached when background.value is null or names no existing file; that value is still
            // passed on to build the path under filesDir.
            val assetFile = File(context.filesDir, ThemePaths.getAssetVideoPath(background.value))
            if (assetFile.exists()) {
                this.value = Uri.fromFile(assetFile)
            }

            // General case, we should download the content
            else {
                // Whatever the download returns, null included, becomes videoUri, and a null
                // result leaves the image showing.
                this.value = ThemeManager.downloadBackground(background)
            }
        }
    }

    // Runs again each time visible or videoUri changes, and cancels any run still waiting in
    // delay.
    LaunchedEffect(key1 = visible, key2=videoUri)  {
        // Handle the cases when we DO NOT have a background or the background can't be played
        if (!visible || (videoUri == null)) {
            showThumbnail = true
            // The image fades in first and the player is dropped 250 ms later. For example, when
            // visible turns false, the image is shown at 0 ms and the video is removed at 250 ms,
            // so no blank frame appears between them.
            delay(250)
            showPlayer = false
            return@LaunchedEffect
        }

        // The player is added first and the image is hidden 250 ms later, so the video has time to
        // appear under the still image before it fades out.
        showPlayer = true
        delay(250)
        showThumbnail = false
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Handle the player behavior
        if (showPlayer) {
            // Remembered only inside the showPlayer branch: when showPlayer turns false the
            // instance leaves composition, and the next time it turns true a new ExoPlayer is
            // built. The listener only logs state changes.
            val player = remember {
                ExoPlayer.Builder(context).build().apply {
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            when (playbackState) {
                                Player.STATE_IDLE -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: idle")
                                }

                                Player.STATE_BUFFERING -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: buffering")
                                }

                                Player.STATE_READY -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ready")
                                }

                                Player.STATE_ENDED -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ended")
                                }

                            }
                        }
                    })
                }
            }

            // showPlayer is always true inside this branch, so the fade-out never plays; removal
            // comes from the if above.
            AnimatedVisibility(
                visible = showPlayer,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // onRelease releases the player when the view leaves composition, and onReset
                // stops it if the view is reused.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        PlayerView(context).apply {
                            this.player = player
                            resizeMode = (AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                            useController = false
                        }
                    },
                    onReset = {
                        player.stop()
                    },
                    onRelease = {
                        player.release()
                    },
                    update = {
                        val uri = videoUri
                        if (uri != null) {
                            // Runs on every call to update, including when videoUri changes, which
                            // replaces the media item and prepares it again. A null Uri leaves the
                            // player untouched.
                            player.setMediaItem(MediaItem.Builder().setUri(uri).build())
                            player.playWhenReady = true
                            // REPEAT_MODE_ALL makes the single item loop without end.
                            player.repeatMode = Player.REPEAT_MODE_ALL

                            player.prepare()
                        }
                    },
                )
            }
        }

        // Drawn after the player inside the Box, so the image sits on top and hides the video
        // while it is visible.
        AnimatedVisibility(
            visible = showThumbnail,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The image shown while loading comes from a raw resource looked up by
            // background.value.
            GlideImage(
                model = background,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = placeholder(context.getRawIdByName(background.value)))
        }
    }



}

/**
 * The same flow as above for a ThemeDetail, using only a video already on disk; nothing is
 * downloaded.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPlayer(
    background: ThemeDetail,
    visible: Boolean = true
) {
    val context = LocalContext.current

    // Unlike the other overload, this starts hidden and is not keyed on background, so the effect
    // must set it before the image appears.
    var showThumbnail by remember { mutableStateOf(false) }

    var showPlayer by remember {
        mutableStateOf(visible)
    }

    // listFiles returns null when the folder is missing, and that case becomes an empty array, so
    // videoUri stays null. When there are several .mp4 files, the one chosen is whichever
    // listFiles returns first, which has no fixed order.
    val videoUri by produceState<Uri?>(initialValue = null, background) {
        // Just find a file with the mp4 extension in the theme's folder
        val dir = (File(context.filesDir, ThemePaths.getDetailsPath(background.id))
            .listFiles() ?: emptyArray())
            .firstOrNull { it.extension == "mp4" }

        this.value = dir?.let { Uri.fromFile(dir) }
    }

    // The same 250 ms cross-fade sequence as in the BackgroundTheme overload.
    LaunchedEffect(key1 = visible, key2=videoUri)  {
        // Handle the cases when we DO NOT have a background or the background can't be played
        if (!visible || (videoUri == null)) {
            showThumbnail = true
            delay(250)
            showPlayer = false
            return@LaunchedEffect
        }

        showPlayer = true
        delay(250)
        showThumbnail = false
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Handle the player behavior
        if (showPlayer) {
            // A new player is built each time showPlayer turns true and is released by onRelease
            // when it leaves.
            val player = remember {
                ExoPlayer.Builder(context).build().apply {
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            when (playbackState) {
                                Player.STATE_IDLE -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: idle")
                                }

                                Player.STATE_BUFFERING -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: buffering")
                                }

                                Player.STATE_READY -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ready")
                                }

                                Player.STATE_ENDED -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ended")
                                }

                            }
                        }
                    })
                }
            }

            AnimatedVisibility(
                visible = showPlayer,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        PlayerView(context).apply {
                            this.player = player
                            resizeMode = (AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                            useController = false
                        }
                    },
                    onReset = {
                        player.stop()
                    },
                    onRelease = {
                        player.release()
                    },
                    update = {
                        val uri = videoUri
                        if (uri != null) {
                            // Reloads and prepares the item each time update runs with a non-null
                            // Uri.
                            player.setMediaItem(MediaItem.Builder().setUri(uri).build())
                            player.playWhenReady = true
                            player.repeatMode = Player.REPEAT_MODE_ALL

                            player.prepare()
                        }
                    },
                )
            }
        }

        AnimatedVisibility(
            visible = showThumbnail,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // No loading placeholder is set here, unlike the other overload.
            GlideImage(
                model = background,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

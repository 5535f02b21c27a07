/*
 * Runs the screen saver flow as a Compose navigation graph with two routes: an introduction and a
 * configuration screen. The start route depends on whether ScreenSaverManager already holds a
 * saved saver, so a returning user lands straight in configuration. Activating from the
 * introduction saves a saver and replaces the introduction with configuration. Finishing
 * configuration clears the saver and swaps back. This keeps the saved state and the current route
 * in step.
 */
package com.velmerel.view.screensaver

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import keys.HostActivity
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.model.ScreenSaver
import app.screensaver.ScreenSaverIntroductionScreen
import app.screensaver.ScreenSaverScreen
import app.theme.AppTheme

class ScreenSaverActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // Remembered across recompositions so both routes navigate through one shared back
                // stack.
                val navController = rememberNavController()
                // A saved screen saver opens the configuration directly
                val startDestination = if (ScreenSaverManager.loadSaver() != null) {
                    "screen_saver_config"
                } else {
                    "screen_saver_introduction"
                }

                NavHost(
                    navController = navController,
                    startDestination = startDestination
                ) {
                    composable("screen_saver_introduction") {
                        // Activation reuses a saver that is already saved. Otherwise it builds one
                        // holding the default category, or no categories when ContentManager has
                        // no default. Saving happens before navigating so the configuration screen
                        // finds a saver.
                        ScreenSaverIntroductionScreen(
                            onNavigationClick = { closeScreen(this@ScreenSaverActivity) },
                            onScreenSaverActivated = {
                                val defaultCategoryId = ContentManager.getDefaultCategory()?.id
                                val existing = ScreenSaverManager.loadSaver() ?: ScreenSaver(
                                    topics = defaultCategoryId?.let { listOf(it) } ?: emptyList()
                                )
                                ScreenSaverManager.saveSaverWithOrigin(existing, "Introduction")
                                navController.navigate("screen_saver_config") {
                                    // Popping the introduction inclusively leaves configuration as
                                    // the only entry, so back closes the activity instead of
                                    // returning to the introduction.
                                    popUpTo("screen_saver_introduction") { inclusive = true }
                                }
                            }
                        )
                    }
                    composable("screen_saver_config") {
                        ScreenSaverScreen(
                            onNavigationClick = { closeScreen(this@ScreenSaverActivity) },
                            onInactive = {
                                ScreenSaverManager.clearSaver()
                                navController.navigate("screen_saver_introduction") {
                                    // Mirrors the activation step after clearSaver: the
                                    // introduction becomes the root, matching the now-empty saved
                                    // state.
                                    popUpTo("screen_saver_config") { inclusive = true }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    companion object
}

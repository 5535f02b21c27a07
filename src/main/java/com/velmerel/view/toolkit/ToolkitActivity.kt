/*
 * Runs an image toolkit as a single activity whose Compose UI switches between a hub screen and a
 * premium screen through one navigation controller. onCreate turns on edge-to-edge drawing and
 * hands control to ToolkitApp, which applies the theme and builds a NavHost starting at the "main"
 * route. From the hub, tool clicks and back presses report a vertical orientation to
 * ScreenTracker, and the remove-ads action pushes "premium". Closing or going back from premium
 * pops that entry off the back stack.
 */
package com.velmerel.view.toolkit

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import hub.PremiumScreen
import hub.ToolkitHubView
import orientation.ScreenOrientation
import orientation.ScreenTracker
import app.theme.AppTheme
import theme.ImageToolkitTheme

class ToolkitActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Both scrim arguments of SystemBarStyle.auto are transparent, so content draws behind a
        // see-through status bar in light and dark modes alike.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                Color.TRANSPARENT,
                Color.TRANSPARENT
            )
        )

        setContent {
            ToolkitApp()
        }
    }

    @Composable
    private fun ToolkitApp() {
        ImageToolkitTheme {
            // The remembered controller survives recomposition and is passed to every screen, so
            // all of them share one back stack.
            val navController = rememberNavController()
            
            // Every destination inherits AppTheme's contentColor as its default content color.
            CompositionLocalProvider(
                LocalContentColor provides AppTheme.colors.contentColor
            ) {
                // The route strings here, in buildNavGraph and in navigatePremium must match
                // exactly.
                NavHost(
                    navController = navController,
                    startDestination = "main",
                    builder = { buildNavGraph(navController) }
                )
            }
        }
    }
    
    private fun NavGraphBuilder.buildNavGraph(navController: NavHostController) {
        composable(
            route = "main",
        ) { MainScreenContent(navController) }
        
        composable(
            route = "premium",
        ) { PremiumScreenContent(navController) }
    }
    
    @Composable
    private fun MainScreenContent(
        navController: NavHostController
    ) {
        ToolkitHubView(
            onToolClick = { setVerticalOrientation() },
            onRemoveAdsClick = { navigatePremium(navController) }
        )
        // An enabled BackHandler consumes the system back press on the hub, so back calls
        // ScreenTracker instead of finishing the activity.
        BackHandler { setVerticalOrientationFromPremium() }
    }
    
    @Composable
    private fun PremiumScreenContent(
        navController: NavHostController
    ) {
        PremiumScreen(
            onClose = { popToStart(navController) }
        )
        BackHandler { popBackFromPremium(navController) }
    }
    
    private fun setVerticalOrientation() =
        ScreenTracker.track(this, ScreenOrientation.Vertical)
    
    private fun navigatePremium(navController: NavHostController) =
        navController.navigate("premium")
    
    private fun setVerticalOrientationFromPremium() =
        ScreenTracker.track(this, ScreenOrientation.Vertical)
    
    /**
     * popBackStack removes only the top entry, so premium pushed over main returns to main.
     */
    private fun popToStart(navController: NavHostController) =
        navController.popBackStack()
    
    private fun popBackFromPremium(navController: NavHostController) =
        navController.popBackStack()
}

/*
 * Sets up Compose navigation with three routes ("main", "ab_tests" and "subscription_screens") and
 * starts at "main". The main screen's callbacks either close the activity with a vertical
 * transition or push one of the other two routes. Those two screens return by popping the back
 * stack. Each route installs its own BackHandler, so the system back action matches the on-screen
 * exit: from "main" it closes with the same transition, and from the others it pops back to
 * "main".
 */
package com.velmerel.view.dormero

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dalromex.DormeroDalroMexScreen
import dalromex.DormeroSubscriptionsScreen
import dalromex.showToolkitScreen
import app.common.util.finishWithTransition
import app.common.util.ScrollDirection
import app.theme.AppTheme

class ToolkitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // Remembered across recompositions, this one controller is shared by NavHost and
                // every navigate and popBackStack callback below.
                val navController = rememberNavController()
                // Makes the theme's content color the default for text and icons in every
                // destination.
                CompositionLocalProvider(
                    value = LocalContentColor provides AppTheme.colorScheme.contentColor
                ) {
                    NavHost(
                        navController = navController,
                        startDestination = "main"
                    ) {
                        composable("main") {
                            showToolkitScreen(
                                onClick = {
                                    this@ToolkitActivity.finishWithTransition(transitionType = ScrollDirection.Vertical)
                                },
                                onChangeTestVariants = {
                                    navController.navigate("ab_tests")
                                },
                                onSubscriptionScreens = {
                                    navController.navigate("subscription_screens")
                                }
                            )
                            // Without this handler, back on the start destination would close the
                            // activity without the vertical transition that onClick uses.
                            BackHandler {
                                this@ToolkitActivity.finishWithTransition(transitionType = ScrollDirection.Vertical)
                            }
                        }
                        composable("ab_tests") {
                            DormeroDalroMexScreen(
                                onExit = {
                                    navController.popBackStack()
                                }
                            )
                            // Back pops to "main", the same as onExit.
                            BackHandler {
                                navController.popBackStack()
                            }
                        }
                        composable("subscription_screens") {
                            DormeroSubscriptionsScreen(
                                onExit = {
                                    navController.popBackStack()
                                }
                            )
                            BackHandler {
                                navController.popBackStack()
                            }
                        }
                    }
                }
            }
        }
    }
}

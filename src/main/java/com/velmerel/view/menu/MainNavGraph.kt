/*
 * Builds one Compose NavHost with two nested graphs, keyed by MenuItem.More and MenuItem.Settings,
 * and binds each ContextMenuAction route key to a content class constructed with the same activity
 * and navController. NavHostContent creates the controller, launches a one-time effect when an
 * incoming item is present, then composes the NavHost. The NavHost's builder calls buildRootGraph,
 * which fills the two nested graphs through buildMainGraph and buildSettingsGraph. Two routes
 * carry arguments: AddOwn takes a nullable quote and AddMute takes a string muteWord.
 */
package com.velmerel.view.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.content.ContextMenuAction as ItemType
import app.content.MenuItem
import routing.QuoteNavType
import routing.addComposableDefaults
import app.common.util.addSlideComposable as horizontallyAnimationComposable

/**
 * Root navigation graph for Compose Navigation.
 * Only responsible for building the navigation structure.
 */
internal class MainNavGraph(
    private val item: ItemType?,
    private val activity: MainMenuActivity
) {

    @Composable
    fun NavHostContent() {
        // rememberNavController keeps the same controller across recompositions, and this instance
        // goes to ItemEffect and to every content class, so all navigation acts on one back stack.
        val navController = rememberNavController()

        // With a null item no effect is launched, and the graph simply opens at its start
        // destination.
        item?.let {
            // Keyed on Unit, the effect launches once after this composition is applied and is not
            // relaunched on recomposition; it is cancelled if NavHostContent leaves the
            // composition.
            LaunchedEffect(Unit) {
                ItemEffect(activity, it, navController)
            }
        }

        // The start destination must name a route built inside this graph, otherwise NavHost
        // cannot resolve it; getMoreSectionNameOf supplies it from the activity.
        NavHost(
            navController = navController,
            startDestination = getMoreSectionNameOf(activity),
            builder = {
                buildRootGraph(activity, navController, this)
            }
        )
    }

    /**
     * Root-level graph containing:
     * More graph
     * Settings graph
     */
    private fun buildRootGraph(activity: MainMenuActivity, navController: NavHostController, navGraph: NavGraphBuilder) {
        // Nested graph addressed as MenuItem.More.key; navigating to that key opens the graph's
        // own start destination.
        navGraph.navigation(
            startDestination = getSectionNameOf(activity),
            route = MenuItem.More.key,
            builder = {
                buildMainGraph(activity, navController, this)
            }
        )

        // Like the More graph, this one takes its start destination from
        // getSectionNameOf(activity); its route keys must stay distinct from those in
        // buildMainGraph because both graphs live in one NavHost.
        navGraph.navigation(
            startDestination = getSectionNameOf(activity),
            route = MenuItem.Settings.key,
            builder = {
                buildSettingsGraph(activity, navController, this)
            }
        )
    }

    /**
     * Main graph (More menu flow).
     */
    private fun buildMainGraph(activity: MainMenuActivity, navController: NavHostController, navGraph: NavGraphBuilder) {
        // Only the Main route uses addComposableDefaults; every other route in both graphs goes
        // through horizontallyAnimationComposable.
        navGraph.addComposableDefaults(
            route = ItemType.Main.key,
            content = { entry -> VerticalAnimationContent(activity, navController).run { renderContent(entry) } }
        )

        // Content classes are constructed inside the content lambda, so a new instance is created
        // each time the destination composes.
        navGraph.horizontallyAnimationComposable(
            route = ItemType.Widget.key,
            content = { entry -> BackButtonContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Reminders.key,
            content = { entry -> RemindersIssueContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.RemindersIssue.key,
            content = { entry -> RemindersFaqContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.RemindersFaq.key,
            content = { entry -> ActionBarContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Favorites.key,
            content = { entry -> ManagerActionContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Voice.key,
            content = { entry -> ToolbarContent(activity, navController).run { renderContent(entry) } }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.History.key,
            content = { entry -> ViewModelActionContent(activity, navController).run { renderContent(entry) } }
        )

        // Here this is the destination's AnimatedContentScope, passed on together with the back
        // stack entry.
        navGraph.horizontallyAnimationComposable(
            route = ItemType.Own.key,
            content = { entry -> QuoteOwnAddScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.AddOwn.key,
            arguments = listOf(navArgument("quote") {
                // nullable lets AddOwn be opened with a null quote value.
                nullable = true
                // A custom type, so the quote value is parsed and serialized by QuoteNavType
                // rather than by a built-in NavType.
                type = QuoteNavType()
            }),
            content = { entry -> QuoteDetailContent(activity, navController).Content(this, entry) }
        )
    }

    /**
     * Settings graph.
     */
    private fun buildSettingsGraph(activity: MainMenuActivity, navController: NavHostController, navGraph: NavGraphBuilder) {
        navGraph.horizontallyAnimationComposable(
            route = ItemType.Settings.key,
            content = { entry -> SectionTabsScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Gender.key,
            content = { entry -> SettingsItemFourScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.ContentPreferences.key,
            content = { entry -> SettingsItemFiveScreen(activity, navController).renderContent(this, entry) }
        )

        // From Mode through MonkeyTaps the destinations are RouteContent classes whose Content
        // reads only the activity and controller and ignores scope and entry.
        navGraph.horizontallyAnimationComposable(
            route = ItemType.Mode.key,
            content = { entry -> ModeRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Language.key,
            content = { entry -> LanguageRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Streaks.key,
            content = { entry -> StreaksRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Sounds.key,
            content = { entry -> SoundsRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Username.key,
            content = { entry -> UsernameRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.MonkeyTaps.key,
            content = { entry -> MonkeyTapsRouteContent(activity, navController).Content(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.EarnPremium.key,
            content = { entry -> SettingsItemOneScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Help.key,
            content = { entry -> SettingsItemTwoScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Vote.key,
            content = { entry -> SettingsItemThreeScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.Mute.key,
            content = { entry -> MuteWordInputScreen(activity, navController).renderContent(this, entry) }
        )

        navGraph.horizontallyAnimationComposable(
            route = ItemType.AddMute.key,
            arguments = listOf(navArgument("muteWord") {
                // StringType without nullable, so a non-null muteWord must be supplied when
                // navigating to AddMute.
                type = NavType.StringType
            }),
            content = { entry -> MuteWordListScreen(activity, navController).renderContent(this, entry) }
        )
    }

}

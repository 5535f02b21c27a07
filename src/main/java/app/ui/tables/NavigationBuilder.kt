package app.ui.tables

/**
 * The receiver that navigationBuilder hands its block; it holds nothing of its own.
 */
class NavigationBuilder

package library

import app.library.LibrarySection
import goals.Goal
import goals.GoalType
import goals.GoalsManager

/** The library's sections as the goals see them: each section has the goal of the same name. */
object LibraryManager {
    /** The section whose goal the app tracks (the goals' default type). */
    fun currentSection(): LibrarySection = LibrarySection.valueOf(GoalsManager.defaultType.name)

    /** The goal of [section]: its progress and its total. */
    fun sectionData(section: LibrarySection): Goal = GoalsManager.getGoal(GoalType.valueOf(section.name))
}

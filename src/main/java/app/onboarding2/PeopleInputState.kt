/*
 * Holds a name being entered and its edit state, which start as an empty name and Add.
 */
package app.onboarding2

import app.view.components.EditState

data class PeopleInputState(val name : String = "", val state: EditState = EditState.Add)

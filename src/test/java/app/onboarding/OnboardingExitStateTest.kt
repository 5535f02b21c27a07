package app.onboarding

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class OnboardingExitStateTest {

    @Test
    fun aStepIsLeftOnceEvenWhenAPermissionAnswerArrivesAfterTheTap() = runBlocking {
        val exitState = OnboardingExitState()
        val exits = mutableListOf<Boolean>()

        exitState.exitWith(true) { exits += it }
        exitState.exitWith(false) { exits += it }

        assertEquals(listOf(true), exits)
    }
}

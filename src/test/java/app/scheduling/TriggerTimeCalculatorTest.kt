package app.scheduling

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test

class TriggerTimeCalculatorTest {

    @Test
    fun theReminderOfAThreeDayTrialFiresItsLeadHoursBeforeTheEnd() {
        val before = System.currentTimeMillis()
        val trigger = TriggerTimeCalculator.triggerAtMillis(3, 24)
        val after = System.currentTimeMillis()

        val twoDays = TimeUnit.DAYS.toMillis(2)
        assertTrue(trigger in (before + twoDays)..(after + twoDays))
    }
}

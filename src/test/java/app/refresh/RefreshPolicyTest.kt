package app.refresh

import app.common.util.DateUtils
import app.common.util.formatDateInEnglish
import app.common.util.minusDays
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RefreshPolicyTest {

    private fun daysAgo(days: Int) = DateUtils.now().minusDays(days).formatDateInEnglish("yyyyMMdd")

    @Test
    fun aFetchIsDueWhenNeverDoneOrTheIntervalHasPassed() {
        val policy = RefreshPolicy()
        assertTrue(policy.shouldRefresh(5, null))
        assertFalse(policy.shouldRefresh(5, DateUtils.today()))
        assertFalse(policy.shouldRefresh(5, daysAgo(4)))
        assertTrue(policy.shouldRefresh(5, daysAgo(5)))
    }
}

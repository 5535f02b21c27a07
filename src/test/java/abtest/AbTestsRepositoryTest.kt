/*
 * Checks that AbTestsRepository reads its test index from a JSON file in filesDir. It returns
 * nothing before the file exists and, once it does, only the tests of the type asked for, named by
 * their keys.
 */
package abtest

import app.content.PolicySection
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AbTestsRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theStoredIndexGivesTheTestsOfOneTypeNamedByTheirKeys() {
        val repository = AbTestsRepository(context, "dalromex.json", OkHttpClient())
        // No index file has been written yet, so the lookup gives an empty list.
        assertEquals(emptyList<Any>(), repository.getTestsByType(PolicySection.parameters))

        File(context.filesDir, "dalromex.json").writeText(
            """{"version":"3","tests":{
                "AB_Paywall":{"status":"running","type":"parameters","variants":2},
                "AB_Copy":{"status":"paused","type":"terms","variants":3}}}"""
        )

        val tests = repository.getTestsByType(PolicySection.parameters)
        // AB_Copy is of type terms, so only AB_Paywall is left.
        assertEquals(listOf("AB_Paywall"), tests.map { it.name })
        assertEquals(2, tests.single().variants)
    }
}

/*
 * Starts AdsGatewayActivity with RewardParams in the "params" extra and reports back whether it
 * finished with RESULT_OK.
 */
package ads.reward

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velmerel.ads.AdsGatewayActivity

class AdsGatewayContract : ActivityResultContract<RewardParams, Boolean>() {
    override fun createIntent(context: Context, input: RewardParams): Intent {
        return Intent(context, AdsGatewayActivity::class.java).apply {
            putExtra("params", input)
        }
    }

    /**
     * Any result code but RESULT_OK, including cancellation, gives false, and the returned intent
     * is never read.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}

package contracts

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/** Asks for permission to write to shared storage, where saved share images and videos go; answers whether it was granted. */
class StoragePermissionContract : ActivityResultContract<Unit, Boolean>() {
    private val request = ActivityResultContracts.RequestPermission()

    override fun createIntent(context: Context, input: Unit): Intent =
        request.createIntent(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = request.parseResult(resultCode, intent)
}

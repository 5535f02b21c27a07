package picker

import app.res.StringIds
import com.velmerel.managers.ServiceLocator

/**
 * What the Unsplash photo sources send: the app's access key (the one the picker is initialised
 * with) and the number of photos asked per page.
 */
object PickerConfig {
    val accessKey: String
        get() = ServiceLocator.context.getString(StringIds.unsplash_access_key)

    const val photosPerPage = 20
}

/*
 * Lets `RoutineDataModel` be passed as a navigation argument. Bundles carry the parcelable form,
 * and string forms use JSON. `toRoutineDataModel` builds the model from a `Routine`.
 */
package app.reminders.models

import android.content.Context
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavType
import app.serialization.getDefaultJson
import com.velmerel.model.Routine

/**
 * `false` marks the type as non-nullable for navigation.
 */
val routineNavType = object : NavType<RoutineDataModel>(false) {
    override fun get(bundle: Bundle, key: String): RoutineDataModel? =
        BundleCompat.getParcelable(bundle, key, RoutineDataModel::class.java)

    override fun put(bundle: Bundle, key: String, value: RoutineDataModel) =
        bundle.putParcelable(key, value)

    // Decoding and encoding share `getDefaultJson()`, so a string made by `serializeAsValue`
    // parses back here.
    override fun parseValue(value: String): RoutineDataModel =
        getDefaultJson().decodeFromString<RoutineDataModel>(value)

    override fun serializeAsValue(value: RoutineDataModel): String =
        getDefaultJson().encodeToString(value)
}

/**
 * `name` comes from `routineCategories(context)`, and `days` is copied into a list.
 */
fun Routine.toRoutineDataModel(context: Context) = RoutineDataModel(
    id = routineId,
    name = routineCategories(context),
    startDate = startDate,
    endDate = endDate,
    days = days.toList(),
    counter = count,
    sound = sound,
    enabled = isActive
)

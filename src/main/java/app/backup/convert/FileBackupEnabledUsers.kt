/*
 * A serializable list of ids under the serial name shown; when the ids field is missing it decodes
 * as an empty list.
 */
package app.backup.convert

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.backup.FileBackupEnabledUsers")
class FileBackupEnabledUsers(
    @SerialName("ids")
    val ids: List<String> = emptyList(),
)

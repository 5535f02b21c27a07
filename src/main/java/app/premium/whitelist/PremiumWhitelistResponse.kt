/*
 * Describes the decoded whitelist response, with snake_case JSON keys mapped to properties. Every
 * property is nullable and defaults to null, so a missing key decodes as null.
 */
package app.premium.whitelist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.premium.whitelist.PremiumWhitelistResponse")
data class PremiumWhitelistResponse(
    @SerialName("user_id")
    val userId: String? = null,

    @SerialName("app_name")
    val appName: String? = null,

    @SerialName("start_date")
    val startDate: Long? = null,

    @SerialName("end_date")
    val endDate: Long? = null
)

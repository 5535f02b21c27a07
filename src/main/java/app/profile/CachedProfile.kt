/*
 * Pairs a parsed profile config with where it came from.
 */
package app.profile

import com.velmerel.profile.model.ProfileConfigResponse
import source.DataSource

/**
 * Failed parses store empty sections with DataSource.Default.
 */
internal data class CachedProfile(
    val response: ProfileConfigResponse,
    val source: DataSource
)

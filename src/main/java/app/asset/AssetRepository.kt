/*
 * Stores media assets and fetches them back by id.
 */
package app.asset

interface AssetRepository {

    suspend fun save(asset: MediaAsset): Boolean

    suspend fun saveAll(assets: List<MediaAsset>) {
        // Saves run one after another, and each save's Boolean result is ignored.
        assets.forEach { save(it) }
    }

    suspend fun fetchAsset(assetId: String): MediaAsset?

}

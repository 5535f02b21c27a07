/*
 * Checks the matching unit's loading flag; a unit missing from the set reads as not loading.
 */
package ads

fun Set<AdState>.isLoading(adUnitId: String): Boolean {
    return firstOrNull { it.adUnitId == adUnitId }?.isLoading ?: false
}

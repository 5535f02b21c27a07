/*
 * On a false result nothing is refreshed and false is returned. When the refresh call is made, it
 * comes before the return.
 */
package app.home

import app.library.FavoritesChecker
import app.library.LibraryRepository
import app.library.LibrarySection

/**
 * Checks favorites with [FavoritesChecker]; when the check is true, refreshes
 * the Favorites library section. Returns the result of the check.
 */
internal class FavoriteCheckCoroutine {
    suspend fun run(): Boolean {
        val isFavorite = FavoritesChecker().isFavorite()
        if (isFavorite) {
            LibraryRepository.refresh(LibrarySection.Favorites)
        }
        return isFavorite
    }

}

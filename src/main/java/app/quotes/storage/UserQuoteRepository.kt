/*
 * Holds a CollectionItemDao and declares no further members or methods.
 */
package app.quotes.storage

import app.database.CollectionItemDao

class UserQuoteRepository(private val userQuoteDao: CollectionItemDao)

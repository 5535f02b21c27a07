/*
 * Implements the Room database for thirteen user tables: it creates the SQLite schema, compares an
 * existing file against the expected schema, deletes every row on request and hands out DAO
 * objects. Room calls createOpenHelper, and the RoomOpenHelper it wraps then calls back into
 * createAllTables, dropAllTables, onCreate, onOpen, onPostMigrate and onValidateSchema as the file
 * is created, migrated or opened. createInvalidationTracker names the same thirteen tables so
 * changes to them can be observed. Each DAO getter builds its object once and caches it in a
 * volatile field. getRequiredTypeConverters maps seven DAO interfaces to their implementations'
 * converter lists.
 */
package com.velmerel.room.user;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import app.asset.AssetRepository;
import app.asset.AssetRepositoryImpl;
import app.quotes2.CollectionDao;
import app.quotes2.CollectionDao2;
import app.quotes2.FavoriteDao;
import app.quotes2.FavoriteDaoImpl;
import app.quotes2.GameSessionDao;
import app.quotes2.GameSessionDaoImpl;
import app.quotes2.OwnContentDaoImpl;
import app.quotes2.PastQuoteDao;
import app.quotes2.QuoteCollectionDaoImpl;
import app.quotes2.QuoteDao;
import app.quotes2.QuoteDaoImpl;
import app.quotes2.QuoteDaoImpl2;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete UserDatabase whose table list, CREATE statements, validation blocks and DELETE
 * statements all name the same thirteen tables in the same order. Adding or renaming a table means
 * changing all four places, plus the identity hash, or an existing file will fail validation or
 * keep stale rows.
 */
public final class UserDatabase_Impl extends UserDatabase {

    /**
     * Each volatile DAO field starts null and is filled at most once by its getter under a lock on
     * this object. Volatile lets the unlocked first read in the getter see a fully built object
     * that another thread has published.
     */
    private volatile FavoriteDao favoriteDao;

    /**
     * Read and filled only by collectionDao().
     */
    private volatile CollectionDao noteDao;

    /**
     * Holds the QuoteDaoImpl2 built by getQuoteDao(), typed as PastQuoteDao.
     */
    private volatile PastQuoteDao quoteDao;

    /**
     * Holds the OwnContentDaoImpl built by ownQuoteDao(), typed as CollectionDao2.
     */
    private volatile CollectionDao2 collectionDao;

    /**
     * Filled by quoteActionDao(), which is the only method that reads or writes it.
     */
    private volatile QuoteDao sessionDao;

    /**
     * Filled by getSettingsDao(), a separate object from the one in sessionDao.
     */
    private volatile QuoteDao settingsDao;

    /**
     * Holds the AssetRepositoryImpl built by assetDao().
     */
    private volatile AssetRepository pendingEventDao;

    /**
     * Holds the GameSessionDaoImpl returned by getHighlightDao().
     */
    private volatile GameSessionDao gameSessionDao;

    /**
     * Builds the tracker that records which of the listed tables a write touched so that observers
     * of those tables can be told to re-query. A table missing from this list would never trigger
     * a refresh.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so each table name in the list is tracked under its own name, with
        // no shadow-table or view aliasing.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // The thirteen names here match the tables created in createAllTables and emptied in
        // clearAllTables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "favorites", "own_content",
            "collections", "collection_quotes", "past_quotes", "quotes", "quote_actions",
            "recommended_quotes", "remote_content_index", "remote_content", "content_metadata",
            "theme_covers", "game_sessions");
    }

    /**
     * Returns the helper that opens the database file under config.name. The RoomOpenHelper
     * delegate is built with schema version 10 and two hash strings. RoomOpenHelper compares the
     * first hash with the one stored in room_master_table, which is why createAllTables writes
     * that exact string.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // createAllTables creates every table and index and then stores the identity row.
        // dropAllTables drops all thirteen tables and then runs the onDestructiveMigration callbacks
        // of each entry in mCallbacks. onOpen enables foreign keys before initialising the
        // invalidation tracker and running the onOpen callbacks.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
            // Runs on a file that has no tables yet. Every statement uses IF NOT EXISTS, so
            // running it again over existing tables leaves their rows alone.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // favorites names quotes as its foreign-key parent before quotes is created.
                // SQLite accepts this because foreign keys are only checked when rows change, not
                // when a table is created.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`quoteId` TEXT NOT NULL, `placeholderName` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`, `placeholderName`), FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Non-unique index on quoteId so lookups and foreign-key checks by quote do not
                // scan the table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `fav_index_quote` ON `favorites` (`quoteId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `own_content` (`id` TEXT NOT NULL, `quote` TEXT NOT NULL, `language` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unique index: inserting a second own_content row with the same quote text fails
                // with a constraint error even though its id differs.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_quote` ON `own_content` (`quote`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Deleting a collections row also deletes its collection_quotes rows, because of
                // ON DELETE CASCADE. This only happens while foreign keys are on, which onOpen
                // sets on every connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `collection_quotes` (`collectionId` TEXT NOT NULL, `quoteId` TEXT NOT NULL, `namePlaceholder` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, PRIMARY KEY(`collectionId`, `quoteId`, `namePlaceholder`), FOREIGN KEY(`collectionId`) REFERENCES `collections`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `collection_quote_index_collection` ON `collection_quotes` (`collectionId`)");
                // The composite index starts with quoteId, so it serves lookups by quote alone or
                // by quote and collection. The single-column index above serves lookups by
                // collection.
                db.execSQL("CREATE INDEX IF NOT EXISTS `collection_quote_index_quote_collection` ON `collection_quotes` (`quoteId`, `collectionId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `past_quotes` (`quoteId` TEXT NOT NULL, `placeholderName` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`, `placeholderName`), FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Parent table for the quoteId foreign keys in favorites, collection_quotes,
                // past_quotes, quote_actions and recommended_quotes. None of them cascade, so with
                // foreign keys on, deleting a quote that is still referenced fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `quotes` (`id` TEXT NOT NULL, `quote` TEXT NOT NULL, `lost` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_quote` ON `quotes` (`quote`)");
                // quoteId alone is the primary key, so each quote has at most one quote_actions
                // row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `quote_actions` (`quoteId` TEXT NOT NULL, `shared` INTEGER NOT NULL, `dislike` INTEGER NOT NULL, `read` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `shareUpdatedAt` INTEGER NOT NULL, `readUpdatedAt` INTEGER NOT NULL, `dislikeUpdatedAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`), FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recommended_quotes` (`quoteId` TEXT NOT NULL, `placeholderName` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, `origin` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`quoteId`, `placeholderName`), FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // remote_content_index is keyed by its hash text and is the parent of
                // remote_content through contentIndex.
                db.execSQL("CREATE TABLE IF NOT EXISTS `remote_content_index` (`hash` TEXT NOT NULL, `componentId` TEXT NOT NULL, `categories` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
                // The key pairs quoteId with contentIndex, so one quote can appear under several
                // index rows. Deleting an index row cascades to all of its remote_content rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `remote_content` (`quoteId` TEXT NOT NULL, `origin` TEXT NOT NULL, `source` TEXT NOT NULL, `contentIndex` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`, `contentIndex`), FOREIGN KEY(`contentIndex`) REFERENCES `remote_content_index`(`hash`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `contentIndex_idx` ON `remote_content` (`contentIndex`)");
                // value is the only column in the schema without NOT NULL. The validation block
                // for content_metadata expects the matching nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `content_metadata` (`quoteId` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`quoteId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `theme_covers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `averageColor` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `game_sessions` (`id` TEXT NOT NULL, `gameType` TEXT NOT NULL, `score` INTEGER NOT NULL, `practiceDate` INTEGER NOT NULL, `practiceType` TEXT NOT NULL, `answersJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room's own bookkeeping table, holding one row with the schema identity hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps the table at a single row however often
                // this runs. The hash must equal the first hash passed to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '23a77f23424a3ed7a2ed3db00ee597f5')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `favorites`");
                db.execSQL("DROP TABLE IF EXISTS `own_content`");
                db.execSQL("DROP TABLE IF EXISTS `collections`");
                db.execSQL("DROP TABLE IF EXISTS `collection_quotes`");
                db.execSQL("DROP TABLE IF EXISTS `past_quotes`");
                db.execSQL("DROP TABLE IF EXISTS `quotes`");
                db.execSQL("DROP TABLE IF EXISTS `quote_actions`");
                db.execSQL("DROP TABLE IF EXISTS `recommended_quotes`");
                db.execSQL("DROP TABLE IF EXISTS `remote_content_index`");
                db.execSQL("DROP TABLE IF EXISTS `remote_content`");
                db.execSQL("DROP TABLE IF EXISTS `content_metadata`");
                db.execSQL("DROP TABLE IF EXISTS `theme_covers`");
                db.execSQL("DROP TABLE IF EXISTS `game_sessions`");
                // mCallbacks may be null, and then no callbacks run. The same guard appears in
                // onCreate and onOpen.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                UserDatabase_Impl.this.mDatabase = db;
                // SQLite leaves foreign-key enforcement off on each new connection, so it is
                // turned on here for every open. Without it, the CASCADE rules on
                // collection_quotes and remote_content would not fire and NO ACTION references
                // would not be checked.
                db.execSQL("PRAGMA foreign_keys = ON");
                UserDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table's expected schema with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each table block builds the expected columns, foreign keys and indexes, reads
                // the live table and returns at the first mismatch. As a result, a failure reports
                // only the first broken table in list order, with the entity class name and both
                // descriptions in the message.
                final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(3);
                // Column arguments are name, SQL type, not-null flag, primary-key position,
                // default value and a final flag. The position is 0 for non-key columns and counts
                // from 1 within a composite key: here quoteId is 1 and placeholderName is 2,
                // matching PRIMARY KEY(quoteId, placeholderName).
                _columnsFavorites.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                // The default is given as the SQL text "''", which is the DEFAULT '' clause in the
                // CREATE statement.
                _columnsFavorites.put("placeholderName", new TableInfo.Column("placeholderName", "TEXT", true, 2, "''", 1));
                _columnsFavorites.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(1);
                // Foreign-key arguments are parent table, ON DELETE action, ON UPDATE action,
                // child columns and parent columns.
                _foreignKeysFavorites.add(new TableInfo.ForeignKey("quotes", "NO ACTION", "NO ACTION", Arrays.asList("quoteId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, unique flag, columns and sort orders. There is one
                // order per column, so this single-column index has the one entry ASC.
                _indicesFavorites.add(new TableInfo.Index("fav_index_quote", false, Arrays.asList("quoteId"), Arrays.asList("ASC")));
                final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
                // TableInfo.read builds the same kind of description from the file's actual
                // schema. Any difference in type, nullability, key position, default, foreign key
                // or index makes equals false.
                final TableInfo _existingFavorites = TableInfo.read(db, "favorites");
                if (!_infoFavorites.equals(_existingFavorites)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorites(com.velmerel.room.user.FavoriteEntity).\n"
                            + " Expected:\n" + _infoFavorites + "\n"
                            + " Found:\n" + _existingFavorites);
                }
                final HashMap<String, TableInfo.Column> _columnsOwnContent = new HashMap<String, TableInfo.Column>(4);
                _columnsOwnContent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsOwnContent.put("quote", new TableInfo.Column("quote", "TEXT", true, 0, null, 1));
                _columnsOwnContent.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, 1));
                _columnsOwnContent.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOwnContent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOwnContent = new HashSet<TableInfo.Index>(1);
                // true here corresponds to CREATE UNIQUE INDEX for unique_quote. If the live index
                // were not unique, validation would fail.
                _indicesOwnContent.add(new TableInfo.Index("unique_quote", true, Arrays.asList("quote"), Arrays.asList("ASC")));
                final TableInfo _infoOwnContent = new TableInfo("own_content", _columnsOwnContent, _foreignKeysOwnContent, _indicesOwnContent);
                final TableInfo _existingOwnContent = TableInfo.read(db, "own_content");
                if (!_infoOwnContent.equals(_existingOwnContent)) {
                    return new RoomOpenHelper.ValidationResult(false, "own_content(com.velmerel.room.user.OwnEntity).\n"
                            + " Expected:\n" + _infoOwnContent + "\n"
                            + " Found:\n" + _existingOwnContent);
                }
                final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(3);
                _columnsCollections.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCollections.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCollections.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
                final TableInfo _existingCollections = TableInfo.read(db, "collections");
                if (!_infoCollections.equals(_existingCollections)) {
                    return new RoomOpenHelper.ValidationResult(false, "collections(com.velmerel.room.user.CollectionEntity).\n"
                            + " Expected:\n" + _infoCollections + "\n"
                            + " Found:\n" + _existingCollections);
                }
                final HashMap<String, TableInfo.Column> _columnsCollectionQuotes = new HashMap<String, TableInfo.Column>(4);
                // collectionId, quoteId and namePlaceholder take key positions 1, 2 and 3, in the
                // order of the PRIMARY KEY clause.
                _columnsCollectionQuotes.put("collectionId", new TableInfo.Column("collectionId", "TEXT", true, 1, null, 1));
                _columnsCollectionQuotes.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 2, null, 1));
                _columnsCollectionQuotes.put("namePlaceholder", new TableInfo.Column("namePlaceholder", "TEXT", true, 3, "''", 1));
                _columnsCollectionQuotes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionQuotes = new HashSet<TableInfo.ForeignKey>(2);
                // The action order is ON DELETE then ON UPDATE, so "CASCADE", "NO ACTION" matches
                // ON UPDATE NO ACTION ON DELETE CASCADE in the CREATE statement.
                _foreignKeysCollectionQuotes.add(new TableInfo.ForeignKey("collections", "CASCADE", "NO ACTION", Arrays.asList("collectionId"), Arrays.asList("id")));
                _foreignKeysCollectionQuotes.add(new TableInfo.ForeignKey("quotes", "NO ACTION", "NO ACTION", Arrays.asList("quoteId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCollectionQuotes = new HashSet<TableInfo.Index>(2);
                _indicesCollectionQuotes.add(new TableInfo.Index("collection_quote_index_collection", false, Arrays.asList("collectionId"), Arrays.asList("ASC")));
                // Two columns need two sort orders: quoteId ASC, then collectionId ASC.
                _indicesCollectionQuotes.add(new TableInfo.Index("collection_quote_index_quote_collection", false, Arrays.asList("quoteId", "collectionId"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoCollectionQuotes = new TableInfo("collection_quotes", _columnsCollectionQuotes, _foreignKeysCollectionQuotes, _indicesCollectionQuotes);
                final TableInfo _existingCollectionQuotes = TableInfo.read(db, "collection_quotes");
                if (!_infoCollectionQuotes.equals(_existingCollectionQuotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_quotes(com.velmerel.room.user.CollectionQuoteCrossRef).\n"
                            + " Expected:\n" + _infoCollectionQuotes + "\n"
                            + " Found:\n" + _existingCollectionQuotes);
                }
                final HashMap<String, TableInfo.Column> _columnsPastQuotes = new HashMap<String, TableInfo.Column>(3);
                // past_quotes has the same columns and key as favorites but no index on quoteId,
                // so the expected index set is empty.
                _columnsPastQuotes.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                _columnsPastQuotes.put("placeholderName", new TableInfo.Column("placeholderName", "TEXT", true, 2, "''", 1));
                _columnsPastQuotes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPastQuotes = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPastQuotes.add(new TableInfo.ForeignKey("quotes", "NO ACTION", "NO ACTION", Arrays.asList("quoteId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPastQuotes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPastQuotes = new TableInfo("past_quotes", _columnsPastQuotes, _foreignKeysPastQuotes, _indicesPastQuotes);
                final TableInfo _existingPastQuotes = TableInfo.read(db, "past_quotes");
                if (!_infoPastQuotes.equals(_existingPastQuotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "past_quotes(com.velmerel.room.user.PastQuoteEntity).\n"
                            + " Expected:\n" + _infoPastQuotes + "\n"
                            + " Found:\n" + _existingPastQuotes);
                }
                final HashMap<String, TableInfo.Column> _columnsQuotes = new HashMap<String, TableInfo.Column>(3);
                _columnsQuotes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsQuotes.put("quote", new TableInfo.Column("quote", "TEXT", true, 0, null, 1));
                _columnsQuotes.put("lost", new TableInfo.Column("lost", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQuotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQuotes = new HashSet<TableInfo.Index>(1);
                _indicesQuotes.add(new TableInfo.Index("index_quote", false, Arrays.asList("quote"), Arrays.asList("ASC")));
                final TableInfo _infoQuotes = new TableInfo("quotes", _columnsQuotes, _foreignKeysQuotes, _indicesQuotes);
                final TableInfo _existingQuotes = TableInfo.read(db, "quotes");
                if (!_infoQuotes.equals(_existingQuotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "quotes(com.velmerel.room.user.QuoteEntity).\n"
                            + " Expected:\n" + _infoQuotes + "\n"
                            + " Found:\n" + _existingQuotes);
                }
                final HashMap<String, TableInfo.Column> _columnsQuoteActions = new HashMap<String, TableInfo.Column>(8);
                // quoteId is the only key column, at position 1; the other seven columns are at 0.
                _columnsQuoteActions.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                _columnsQuoteActions.put("shared", new TableInfo.Column("shared", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("dislike", new TableInfo.Column("dislike", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("shareUpdatedAt", new TableInfo.Column("shareUpdatedAt", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("readUpdatedAt", new TableInfo.Column("readUpdatedAt", "INTEGER", true, 0, null, 1));
                _columnsQuoteActions.put("dislikeUpdatedAt", new TableInfo.Column("dislikeUpdatedAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQuoteActions = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysQuoteActions.add(new TableInfo.ForeignKey("quotes", "NO ACTION", "NO ACTION", Arrays.asList("quoteId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesQuoteActions = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQuoteActions = new TableInfo("quote_actions", _columnsQuoteActions, _foreignKeysQuoteActions, _indicesQuoteActions);
                final TableInfo _existingQuoteActions = TableInfo.read(db, "quote_actions");
                if (!_infoQuoteActions.equals(_existingQuoteActions)) {
                    return new RoomOpenHelper.ValidationResult(false, "quote_actions(com.velmerel.room.user.QuoteActionEntity).\n"
                            + " Expected:\n" + _infoQuoteActions + "\n"
                            + " Found:\n" + _existingQuoteActions);
                }
                final HashMap<String, TableInfo.Column> _columnsRecommendedQuotes = new HashMap<String, TableInfo.Column>(5);
                _columnsRecommendedQuotes.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                _columnsRecommendedQuotes.put("placeholderName", new TableInfo.Column("placeholderName", "TEXT", true, 2, "''", 1));
                _columnsRecommendedQuotes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                _columnsRecommendedQuotes.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
                _columnsRecommendedQuotes.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendedQuotes = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysRecommendedQuotes.add(new TableInfo.ForeignKey("quotes", "NO ACTION", "NO ACTION", Arrays.asList("quoteId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesRecommendedQuotes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecommendedQuotes = new TableInfo("recommended_quotes", _columnsRecommendedQuotes, _foreignKeysRecommendedQuotes, _indicesRecommendedQuotes);
                final TableInfo _existingRecommendedQuotes = TableInfo.read(db, "recommended_quotes");
                if (!_infoRecommendedQuotes.equals(_existingRecommendedQuotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "recommended_quotes(com.velmerel.room.recommended.RecommendedQuotesEntity).\n"
                            + " Expected:\n" + _infoRecommendedQuotes + "\n"
                            + " Found:\n" + _existingRecommendedQuotes);
                }
                final HashMap<String, TableInfo.Column> _columnsRemoteContentIndex = new HashMap<String, TableInfo.Column>(5);
                // hash is the primary key and the target of remote_content's foreign key.
                _columnsRemoteContentIndex.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
                _columnsRemoteContentIndex.put("componentId", new TableInfo.Column("componentId", "TEXT", true, 0, null, 1));
                _columnsRemoteContentIndex.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, 1));
                _columnsRemoteContentIndex.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                _columnsRemoteContentIndex.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteContentIndex = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRemoteContentIndex = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRemoteContentIndex = new TableInfo("remote_content_index", _columnsRemoteContentIndex, _foreignKeysRemoteContentIndex, _indicesRemoteContentIndex);
                final TableInfo _existingRemoteContentIndex = TableInfo.read(db, "remote_content_index");
                if (!_infoRemoteContentIndex.equals(_existingRemoteContentIndex)) {
                    return new RoomOpenHelper.ValidationResult(false, "remote_content_index(com.velmerel.room.remote.RemoteContentIndexEntity).\n"
                            + " Expected:\n" + _infoRemoteContentIndex + "\n"
                            + " Found:\n" + _existingRemoteContentIndex);
                }
                final HashMap<String, TableInfo.Column> _columnsRemoteContent = new HashMap<String, TableInfo.Column>(5);
                _columnsRemoteContent.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                _columnsRemoteContent.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
                _columnsRemoteContent.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                _columnsRemoteContent.put("contentIndex", new TableInfo.Column("contentIndex", "TEXT", true, 2, null, 1));
                _columnsRemoteContent.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteContent = new HashSet<TableInfo.ForeignKey>(1);
                // Cascades from remote_content_index on delete, keyed by contentIndex to hash.
                _foreignKeysRemoteContent.add(new TableInfo.ForeignKey("remote_content_index", "CASCADE", "NO ACTION", Arrays.asList("contentIndex"), Arrays.asList("hash")));
                final HashSet<TableInfo.Index> _indicesRemoteContent = new HashSet<TableInfo.Index>(1);
                _indicesRemoteContent.add(new TableInfo.Index("contentIndex_idx", false, Arrays.asList("contentIndex"), Arrays.asList("ASC")));
                final TableInfo _infoRemoteContent = new TableInfo("remote_content", _columnsRemoteContent, _foreignKeysRemoteContent, _indicesRemoteContent);
                final TableInfo _existingRemoteContent = TableInfo.read(db, "remote_content");
                if (!_infoRemoteContent.equals(_existingRemoteContent)) {
                    return new RoomOpenHelper.ValidationResult(false, "remote_content(com.velmerel.room.remote.RemoteContentEntity).\n"
                            + " Expected:\n" + _infoRemoteContent + "\n"
                            + " Found:\n" + _existingRemoteContent);
                }
                final HashMap<String, TableInfo.Column> _columnsContentMetadata = new HashMap<String, TableInfo.Column>(2);
                _columnsContentMetadata.put("quoteId", new TableInfo.Column("quoteId", "TEXT", true, 1, null, 1));
                // The not-null flag false is what the column without NOT NULL reads back as.
                _columnsContentMetadata.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContentMetadata = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContentMetadata = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentMetadata = new TableInfo("content_metadata", _columnsContentMetadata, _foreignKeysContentMetadata, _indicesContentMetadata);
                final TableInfo _existingContentMetadata = TableInfo.read(db, "content_metadata");
                if (!_infoContentMetadata.equals(_existingContentMetadata)) {
                    return new RoomOpenHelper.ValidationResult(false, "content_metadata(com.velmerel.room.remote.MetadataEntity).\n"
                            + " Expected:\n" + _infoContentMetadata + "\n"
                            + " Found:\n" + _existingContentMetadata);
                }
                final HashMap<String, TableInfo.Column> _columnsThemeCovers = new HashMap<String, TableInfo.Column>(5);
                _columnsThemeCovers.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsThemeCovers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsThemeCovers.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsThemeCovers.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                _columnsThemeCovers.put("averageColor", new TableInfo.Column("averageColor", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysThemeCovers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesThemeCovers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoThemeCovers = new TableInfo("theme_covers", _columnsThemeCovers, _foreignKeysThemeCovers, _indicesThemeCovers);
                final TableInfo _existingThemeCovers = TableInfo.read(db, "theme_covers");
                if (!_infoThemeCovers.equals(_existingThemeCovers)) {
                    return new RoomOpenHelper.ValidationResult(false, "theme_covers(com.velmerel.room.themes.CoverPreviewEntity).\n"
                            + " Expected:\n" + _infoThemeCovers + "\n"
                            + " Found:\n" + _existingThemeCovers);
                }
                final HashMap<String, TableInfo.Column> _columnsGameSessions = new HashMap<String, TableInfo.Column>(6);
                _columnsGameSessions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsGameSessions.put("gameType", new TableInfo.Column("gameType", "TEXT", true, 0, null, 1));
                _columnsGameSessions.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, 1));
                _columnsGameSessions.put("practiceDate", new TableInfo.Column("practiceDate", "INTEGER", true, 0, null, 1));
                _columnsGameSessions.put("practiceType", new TableInfo.Column("practiceType", "TEXT", true, 0, null, 1));
                _columnsGameSessions.put("answersJson", new TableInfo.Column("answersJson", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameSessions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameSessions = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameSessions = new TableInfo("game_sessions", _columnsGameSessions, _foreignKeysGameSessions, _indicesGameSessions);
                final TableInfo _existingGameSessions = TableInfo.read(db, "game_sessions");
                if (!_infoGameSessions.equals(_existingGameSessions)) {
                    return new RoomOpenHelper.ValidationResult(false, "game_sessions(com.velmerel.room.user.GameSessionEntity).\n"
                            + " Expected:\n" + _infoGameSessions + "\n"
                            + " Found:\n" + _existingGameSessions);
                }
                // Reached only when all thirteen tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "23a77f23424a3ed7a2ed3db00ee597f5", "0f131cba903a8c5b1919c4e638321fcc");
        // Packs the context, file name and the RoomOpenHelper callback into the configuration that
        // the factory needs.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // Room's configured factory produces the helper. The callback above runs when the helper
        // first opens or upgrades the file.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because deleting every row and vacuuming can
        // block for a long time.
        super.assertNotMainThread();
        // Opening the writable database here may run the create or migration callbacks first, if
        // the file is not yet open.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Goes through the database's own transaction methods, so a call made inside an outer
            // transaction nests within it.
            super.beginTransaction();
            // Defers foreign-key checks to commit. This lets the deletes below run in any order,
            // for example collections before collection_quotes or quotes before its referencing
            // tables. By commit every table is empty, so no violation remains.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // The deletes follow the same table order as createAllTables.
            _db.execSQL("DELETE FROM `favorites`");
            _db.execSQL("DELETE FROM `own_content`");
            _db.execSQL("DELETE FROM `collections`");
            _db.execSQL("DELETE FROM `collection_quotes`");
            _db.execSQL("DELETE FROM `past_quotes`");
            _db.execSQL("DELETE FROM `quotes`");
            _db.execSQL("DELETE FROM `quote_actions`");
            _db.execSQL("DELETE FROM `recommended_quotes`");
            _db.execSQL("DELETE FROM `remote_content_index`");
            _db.execSQL("DELETE FROM `remote_content`");
            _db.execSQL("DELETE FROM `content_metadata`");
            _db.execSQL("DELETE FROM `theme_covers`");
            _db.execSQL("DELETE FROM `game_sessions`");
            // Marks success only after all thirteen deletes. If any statement throws, this is
            // skipped and endTransaction rolls the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction is always closed.
            super.endTransaction();
            // A full WAL checkpoint moves committed pages back into the main file. The cursor is
            // closed right away because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If an outer transaction is still open
            // after endTransaction, the vacuum is skipped and the file keeps its size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so the spec map passed in is not read.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, matching the empty migration list above.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each key pairs a DAO type with the converters of the implementation its getter builds.
        // CollectionDao2 goes with OwnContentDaoImpl and PastQuoteDao with QuoteDaoImpl2, as in
        // ownQuoteDao and getQuoteDao. Keep the pairs in step if a getter changes the class
        // it builds.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // FavoriteDao pairs with FavoriteDaoImpl, the class favoriteDao() builds.
        _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectionDao2.class, OwnContentDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PastQuoteDao.class, QuoteDaoImpl2.getRequiredConverters());
        // CollectionDao pairs with QuoteCollectionDaoImpl, the class collectionDao() stores in
        // noteDao.
        _typeConvertersMap.put(CollectionDao.class, QuoteCollectionDaoImpl.getRequiredConverters());
        // QuoteDao pairs with QuoteDaoImpl, the class built by both quoteActionDao() and
        // getSettingsDao().
        _typeConvertersMap.put(QuoteDao.class, QuoteDaoImpl.getRequiredConverters());
        // AssetRepository pairs with AssetRepositoryImpl, and GameSessionDao with
        // GameSessionDaoImpl.
        _typeConvertersMap.put(AssetRepository.class, AssetRepositoryImpl.getRequiredConverters());
        _typeConvertersMap.put(GameSessionDao.class, GameSessionDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public FavoriteDao favoriteDao() {
        // Fast path without locking. Once the field is set, every later call returns the same
        // object.
        if (favoriteDao != null) {
            return favoriteDao;
        } else {
            // Locks on this database object, the same lock all DAO getters share, so two getters
            // never build their objects at the same time.
            synchronized(this) {
                // Checked again under the lock, because another thread may have built the object
                // between the first check and getting the lock. Without this check two objects
                // could be built and one caller would keep a copy that is never cached.
                if(favoriteDao == null) {
                    favoriteDao = new FavoriteDaoImpl(this);
                }
                return favoriteDao;
            }
        }
    }

    @Override
    public CollectionDao collectionDao() {
        if (noteDao != null) {
            return noteDao;
        } else {
            synchronized(this) {
                if(noteDao == null) {
                    // noteDao holds a QuoteCollectionDaoImpl, typed as CollectionDao. The locking
                    // is the same as in favoriteDao.
                    noteDao = new QuoteCollectionDaoImpl(this);
                }
                return noteDao;
            }
        }
    }

    @Override
    public PastQuoteDao getQuoteDao() {
        if (quoteDao != null) {
            return quoteDao;
        } else {
            synchronized(this) {
                if(quoteDao == null) {
                    // Builds a QuoteDaoImpl2 for the PastQuoteDao field quoteDao. Note that
                    // quoteDao() further down uses the separate field remoteContentDao.
                    quoteDao = new QuoteDaoImpl2(this);
                }
                return quoteDao;
            }
        }
    }

    @Override
    public GameSessionDao getHighlightDao() {
        // Returns the cached GameSessionDaoImpl, using the same double-checked locking as
        // favoriteDao.
        if (gameSessionDao != null) {
            return gameSessionDao;
        } else {
            synchronized (this) {
                if (gameSessionDao == null) {
                    gameSessionDao = new GameSessionDaoImpl(this);
                }
                return gameSessionDao;
            }
        }
    }

    @Override
    public CollectionDao2 ownQuoteDao() {
        if (collectionDao != null) {
            return collectionDao;
        } else {
            synchronized(this) {
                if(collectionDao == null) {
                    // Builds an OwnContentDaoImpl for the CollectionDao2 field collectionDao.
                    collectionDao = new OwnContentDaoImpl(this);
                }
                return collectionDao;
            }
        }
    }

    @Override
    public QuoteDao quoteActionDao() {
        if (sessionDao != null) {
            return sessionDao;
        } else {
            synchronized(this) {
                if(sessionDao == null) {
                    // sessionDao and settingsDao each get their own instance of
                    // app.quotes2.QuoteDaoImpl, both typed QuoteDao.
                    sessionDao = new QuoteDaoImpl(this);
                }
                return sessionDao;
            }
        }
    }

    @Override
    public QuoteDao getSettingsDao() {
        // settingsDao is independent of sessionDao: calling quoteActionDao() first does not fill
        // this field, and the two getters return different objects.
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized(this) {
                if(settingsDao == null) {
                    settingsDao = new QuoteDaoImpl(this);
                }
                return settingsDao;
            }
        }
    }

    @Override
    public AssetRepository assetDao() {
        // Returns the cached AssetRepositoryImpl held in pendingEventDao, built once under the
        // shared lock.
        if (pendingEventDao != null) {
            return pendingEventDao;
        } else {
            synchronized(this) {
                if(pendingEventDao == null) {
                    pendingEventDao = new AssetRepositoryImpl(this);
                }
                return pendingEventDao;
            }
        }
    }

    /**
     * Typed with the QuoteDao from app.quotes.db, which is a different interface from the
     * app.quotes2 QuoteDao used by sessionDao and settingsDao.
     */
    private volatile app.quotes.db.QuoteDao remoteContentDao;

    @Override
    public app.quotes.db.QuoteDao quoteDao() {
        if (remoteContentDao != null) {
            return remoteContentDao;
        } else {
            synchronized(this) {
                if(remoteContentDao == null) {
                    // Builds app.quotes.db.QuoteDaoImpl, the only DAO here from that package.
                    remoteContentDao = new app.quotes.db.QuoteDaoImpl(this);
                }
                return remoteContentDao;
            }
        }
    }
}

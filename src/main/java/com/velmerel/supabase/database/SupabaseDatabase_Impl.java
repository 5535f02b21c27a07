/*
 * Implements SupabaseDatabase on Room. It describes a thirteen-table SQLite schema at version 2,
 * creates, drops and checks that schema, and hands out one lazily built DAO object per getter.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SupportSQLiteOpenHelper. Room
 * then calls createAllTables on a new file, onValidateSchema during migration, and onOpen each
 * time the file is opened; onOpen turns on foreign keys and binds the invalidation tracker to that
 * connection. createInvalidationTracker lists the same thirteen tables, so observers hear about
 * changes to any of them, and clearAllTables empties all of them in one transaction before
 * compacting the file.
 */
package com.velmerel.supabase.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.AppDao;
import app.database.AppDaoImpl;
import app.database.CollectionItemDao;
import app.database.EventDao;
import app.database.MutedWordDao;
import app.database.MutedWordDao_Impl;
import app.database.PendingOperationDaoImpl;
import app.database.PendingOperationWriter;
import app.database.QuoteCollectionDao_Impl;
import app.database.QuoteDao;
import app.database.RecordDao;
import app.database.StreakDao;
import app.database.SyncStateDao;
import app.database.SyncStateDaoImpl;
import app.database.UserAppDaoImpl;
import app.database.UserCollectionDao;
import app.database.UserCollectionDaoImpl;
import app.database.UserGlobalDao_Impl;
import app.database.UserOwnQuoteCollectionDaoImpl;
import app.database.UserOwnQuoteCollectionRepository;
import app.database.UserOwnQuoteDao;
import app.database.UserOwnQuoteDaoImpl;
import app.database.UserOwnQuoteFavoriteDao;
import app.database.UserOwnQuoteFavoriteDaoImpl;
import app.database.UserQuoteDaoImpl;
import app.database.UserQuoteFavoriteDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DAO getters below all lock on this same instance when they first build their object. Each
 * cached object lives in one of the volatile fields, and each field stays null until its getter is
 * first called.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SupabaseDatabase_Impl extends SupabaseDatabase {
  // Filled by getRoutineDao with a PendingOperationDaoImpl. It is volatile so the unlocked first
  // read in that getter sees a fully built object.
  private volatile RecordDao _recordDao;

  // Filled by getProfileDao with an AppDaoImpl, and then returned unchanged by every later call.
  private volatile AppDao _appDao;

  // Filled by getCommentDao with a UserGlobalDao_Impl.
  private volatile StreakDao _streakDao;

  // Filled by getEntryDao with a UserAppDaoImpl.
  private volatile PendingOperationWriter _pendingOperationWriter;

  // Filled by getTagDao with a UserCollectionDaoImpl.
  private volatile UserCollectionDao _userCollectionDao;

  // Filled by getSyncDao with a UserQuoteDaoImpl.
  private volatile CollectionItemDao _collectionItemDao;

  // Filled by getShareDao with a UserOwnQuoteDaoImpl.
  private volatile UserOwnQuoteCollectionRepository _userOwnQuoteCollectionRepository;

  // Filled by getFollowDao with a MutedWordDao_Impl.
  private volatile MutedWordDao _mutedWordDao;

  // Filled by getQuoteDao with a UserQuoteFavoriteDaoImpl.
  private volatile QuoteDao _quoteDao;

  // Filled by getMediaDao with a UserOwnQuoteFavoriteDaoImpl.
  private volatile UserOwnQuoteDao _userOwnQuoteDao;

  // Filled by getReminderDao with a QuoteCollectionDao_Impl.
  private volatile UserOwnQuoteFavoriteDao _userOwnQuoteFavoriteDao;

  // Filled by getLikeDao with a UserOwnQuoteCollectionDaoImpl.
  private volatile EventDao _eventDao;

  // Filled by syncStateDao with a SyncStateDaoImpl.
  private volatile SyncStateDao _syncStateDao;

  // Builds the open helper that owns the SQLite file. The anonymous delegate holds every schema
  // step, and RoomOpenHelper decides which step to run: it creates the tables on a new file, runs
  // migrations and then validation when the stored version differs from 2, and calls onOpen once
  // the file is ready.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 passed here is the schema version. Raising it without supplying a migration makes Room
    // reject an older file or rebuild it, depending on the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Runs only on a file with no tables. The statements use IF NOT EXISTS, so running them
      // again on a file that already has tables does not throw.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `created_at` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_global` (`id` TEXT NOT NULL, `created_at` TEXT, PRIMARY KEY(`id`))");
        // Each row ties one user_global id to one app id. Both foreign keys use NO ACTION, so
        // deleting an app or a user_global row that a user_app row still points to fails once
        // foreign keys are on, instead of cascading.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `app_id` INTEGER NOT NULL, `email` TEXT, `theme` TEXT, `icon` TEXT, `voice` INTEGER, `premium_start` TEXT, `premium_end` TEXT, `premium_trial_end` TEXT, `streaks_json` TEXT, `created_at` TEXT, FOREIGN KEY(`app_id`) REFERENCES `app`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`user_id`) REFERENCES `user_global`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_app_user_id` ON `user_app` (`user_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_app_app_id` ON `user_app` (`app_id`)");
        // The unique pair index allows only one row per user per app. For example, a second row
        // with user_id 'u1' and app_id 3 fails with a constraint error if one already exists.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_app_user_id_app_id` ON `user_app` (`user_id`, `app_id`)");
        // user_app_id has no foreign key in this table, so the database does not check that it
        // names an existing user_app row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, `user_app_id` INTEGER NOT NULL)");
        // The primary key is a TEXT id, so callers must supply it. An insert that repeats an
        // existing id hits the primary key constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_quote_v2` (`id` TEXT NOT NULL, `quote_id` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, `user_app_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_quote_v2_content` ON `user_quote_v2` (`content`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_quote_v2_quote_id` ON `user_quote_v2` (`quote_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_own_quote` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, `user_app_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_own_quote_content` ON `user_own_quote` (`content`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_muted_word` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT, `created_at` TEXT, `user_app_id` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_muted_word_content` ON `user_muted_word` (`content`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_muted_word_user_app_id` ON `user_muted_word` (`user_app_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_muted_word_type` ON `user_muted_word` (`type`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_quote_favorite_v2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_quote_id` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`user_quote_id`) REFERENCES `user_quote_v2`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_quote_favorite_v2_user_quote_id` ON `user_quote_favorite_v2` (`user_quote_id`)");
        // Same cascade rule as the quote favorites, aimed at user_own_quote. Unlike that table, no
        // index is declared on user_own_quote_id, and validation expects none.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_own_quote_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_own_quote_id` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`user_own_quote_id`) REFERENCES `user_own_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A link row goes away when either its quote or its collection is deleted. For example,
        // deleting collection 7 removes every link row whose collection_id is 7, while the quotes
        // themselves stay.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_quote_collection_v2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_quote_id` TEXT NOT NULL, `collection_id` INTEGER NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`user_quote_id`) REFERENCES `user_quote_v2`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`collection_id`) REFERENCES `user_collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_quote_collection_v2_user_quote_id` ON `user_quote_collection_v2` (`user_quote_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_quote_collection_v2_collection_id` ON `user_quote_collection_v2` (`collection_id`)");
        // Mirrors the user_quote_collection_v2 links for user_own_quote rows. It has the same two
        // cascades and no indexes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_own_quote_collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_own_quote_id` TEXT NOT NULL, `collection_id` INTEGER NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`user_own_quote_id`) REFERENCES `user_own_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`collection_id`) REFERENCES `user_collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // created_at and synced_at are INTEGER columns here. synced_at is the only nullable one,
        // so a row can exist before it has ever been synced.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_sync` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `operation_type` TEXT NOT NULL, `table_name` TEXT NOT NULL, `record_id` TEXT NOT NULL, `local_data` TEXT NOT NULL, `retry_count` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `synced_at` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_sync_table_name` ON `pending_sync` (`table_name`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_sync_operation_type` ON `pending_sync` (`operation_type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_sync_synced_at` ON `pending_sync` (`synced_at`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_sync_retry_count` ON `pending_sync` (`retry_count`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_sync_created_at` ON `pending_sync` (`created_at`)");
        // created_at and last_retry_at are TEXT here, unlike the INTEGER times in pending_sync, so
        // any ordering on them compares strings. entityId is the only nullable column besides
        // last_retry_at.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pendingOperation` (`id` TEXT NOT NULL, `operationType` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT, `parameters` TEXT NOT NULL, `created_at` TEXT NOT NULL, `retry_count` INTEGER NOT NULL, `last_retry_at` TEXT, `status` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pendingOperation_operationType` ON `pendingOperation` (`operationType`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pendingOperation_entityType` ON `pendingOperation` (`entityType`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pendingOperation_status` ON `pendingOperation` (`status`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pendingOperation_retry_count` ON `pendingOperation` (`retry_count`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pendingOperation_created_at` ON `pendingOperation` (`created_at`)");
        // Room keeps the schema identity in this table. RoomOpenHelper reads it back on open and
        // compares it with the first hash passed to its constructor below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must match the first hash argument of the RoomOpenHelper constructor. If
        // the two differ, Room treats the file as belonging to another schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb8e1139f7d4e0b4cefced2db1769aab')");
      }

      // Runs when Room rebuilds the file instead of migrating it. The list must name the same
      // tables that createAllTables creates; a table missing here would survive the rebuild with
      // its old shape.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `app`");
        db.execSQL("DROP TABLE IF EXISTS `user_global`");
        db.execSQL("DROP TABLE IF EXISTS `user_app`");
        db.execSQL("DROP TABLE IF EXISTS `user_collection`");
        db.execSQL("DROP TABLE IF EXISTS `user_quote_v2`");
        db.execSQL("DROP TABLE IF EXISTS `user_own_quote`");
        db.execSQL("DROP TABLE IF EXISTS `user_muted_word`");
        db.execSQL("DROP TABLE IF EXISTS `user_quote_favorite_v2`");
        db.execSQL("DROP TABLE IF EXISTS `user_own_quote_favorite`");
        db.execSQL("DROP TABLE IF EXISTS `user_quote_collection_v2`");
        db.execSQL("DROP TABLE IF EXISTS `user_own_quote_collection`");
        db.execSQL("DROP TABLE IF EXISTS `pending_sync`");
        db.execSQL("DROP TABLE IF EXISTS `pendingOperation`");
        // mCallbacks may be null when no callbacks were registered. Callbacks are told only after
        // every drop has run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called once, right after createAllTables on a new file. Its only job is to pass the event
      // to each registered callback, in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on each open, after any creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before internalInitInvalidationTracker and the callbacks, so everything they run
        // sees this connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracking table and triggers on this connection. The tracker created by
        // createInvalidationTracker can then see writes to the thirteen tables.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing has to happen before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // Runs after migrations and before the file is used.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers that Room manages. This schema declares no FTS tables, which
        // matches the empty shadow-table map in createInvalidationTracker.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks each table in the opened file against the shape this code expects, in the order the
      // tables are created. The first mismatch ends the check, and the result names that table's
      // entity class along with the expected and found descriptions. The Column arguments are:
      // name, type, whether it is NOT NULL, its position in the primary key (0 means not part of
      // it), and its default. For example, a file whose user_app lacks the voice column passes app
      // and user_global but fails at user_app.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map capacity of 3 matches the three columns of app. id is the only NOT NULL column
        // and the only key column.
        final HashMap<String, TableInfo.Column> _columnsApp = new HashMap<String, TableInfo.Column>(3);
        _columnsApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApp.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApp = new TableInfo("app", _columnsApp, _foreignKeysApp, _indicesApp);
        // TableInfo.read asks SQLite for the live columns, foreign keys and indexes of the table.
        // equals then compares all three sets with the expected ones.
        final TableInfo _existingApp = TableInfo.read(db, "app");
        if (!_infoApp.equals(_existingApp)) {
          return new RoomOpenHelper.ValidationResult(false, "app(com.velmerel.supabase.entities.AppEntity).\n"
                  + " Expected:\n" + _infoApp + "\n"
                  + " Found:\n" + _existingApp);
        }
        // user_global has a TEXT primary key and no foreign keys or indexes, so only its two
        // columns are compared.
        final HashMap<String, TableInfo.Column> _columnsUserGlobal = new HashMap<String, TableInfo.Column>(2);
        _columnsUserGlobal.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGlobal.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserGlobal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserGlobal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserGlobal = new TableInfo("user_global", _columnsUserGlobal, _foreignKeysUserGlobal, _indicesUserGlobal);
        final TableInfo _existingUserGlobal = TableInfo.read(db, "user_global");
        if (!_infoUserGlobal.equals(_existingUserGlobal)) {
          return new RoomOpenHelper.ValidationResult(false, "user_global(com.velmerel.supabase.entities.UserGlobalEntity).\n"
                  + " Expected:\n" + _infoUserGlobal + "\n"
                  + " Found:\n" + _existingUserGlobal);
        }
        // Twelve columns, two NO ACTION foreign keys and three indexes must all match. This
        // includes the unique flag on the user_id and app_id pair index.
        final HashMap<String, TableInfo.Column> _columnsUserApp = new HashMap<String, TableInfo.Column>(12);
        _columnsUserApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("app_id", new TableInfo.Column("app_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("voice", new TableInfo.Column("voice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("premium_start", new TableInfo.Column("premium_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("premium_end", new TableInfo.Column("premium_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("premium_trial_end", new TableInfo.Column("premium_trial_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("streaks_json", new TableInfo.Column("streaks_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserApp.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserApp = new HashSet<TableInfo.ForeignKey>(2);
        // The ForeignKey arguments are: the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns.
        _foreignKeysUserApp.add(new TableInfo.ForeignKey("app", "NO ACTION", "NO ACTION", Arrays.asList("app_id"), Arrays.asList("id")));
        _foreignKeysUserApp.add(new TableInfo.ForeignKey("user_global", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserApp = new HashSet<TableInfo.Index>(3);
        _indicesUserApp.add(new TableInfo.Index("index_user_app_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indicesUserApp.add(new TableInfo.Index("index_user_app_app_id", false, Arrays.asList("app_id"), Arrays.asList("ASC")));
        // The true here is the unique flag. A file whose index on the pair is not unique fails
        // validation even when its columns match.
        _indicesUserApp.add(new TableInfo.Index("index_user_app_user_id_app_id", true, Arrays.asList("user_id","app_id"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoUserApp = new TableInfo("user_app", _columnsUserApp, _foreignKeysUserApp, _indicesUserApp);
        final TableInfo _existingUserApp = TableInfo.read(db, "user_app");
        if (!_infoUserApp.equals(_existingUserApp)) {
          return new RoomOpenHelper.ValidationResult(false, "user_app(com.velmerel.supabase.entities.UserAppEntity).\n"
                  + " Expected:\n" + _infoUserApp + "\n"
                  + " Found:\n" + _existingUserApp);
        }
        // No foreign keys and no indexes are expected for user_collection, matching its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsUserCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsUserCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCollection.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCollection.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCollection.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCollection.put("user_app_id", new TableInfo.Column("user_app_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserCollection = new TableInfo("user_collection", _columnsUserCollection, _foreignKeysUserCollection, _indicesUserCollection);
        final TableInfo _existingUserCollection = TableInfo.read(db, "user_collection");
        if (!_infoUserCollection.equals(_existingUserCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "user_collection(com.velmerel.supabase.entities.UserCollectionEntity).\n"
                  + " Expected:\n" + _infoUserCollection + "\n"
                  + " Found:\n" + _existingUserCollection);
        }
        // The Java names use UserQuote, but the table checked is user_quote_v2, along with its two
        // single-column indexes.
        final HashMap<String, TableInfo.Column> _columnsUserQuote = new HashMap<String, TableInfo.Column>(6);
        _columnsUserQuote.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuote.put("quote_id", new TableInfo.Column("quote_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuote.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuote.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuote.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuote.put("user_app_id", new TableInfo.Column("user_app_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserQuote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserQuote = new HashSet<TableInfo.Index>(2);
        _indicesUserQuote.add(new TableInfo.Index("index_user_quote_v2_content", false, Arrays.asList("content"), Arrays.asList("ASC")));
        _indicesUserQuote.add(new TableInfo.Index("index_user_quote_v2_quote_id", false, Arrays.asList("quote_id"), Arrays.asList("ASC")));
        final TableInfo _infoUserQuote = new TableInfo("user_quote_v2", _columnsUserQuote, _foreignKeysUserQuote, _indicesUserQuote);
        final TableInfo _existingUserQuote = TableInfo.read(db, "user_quote_v2");
        if (!_infoUserQuote.equals(_existingUserQuote)) {
          return new RoomOpenHelper.ValidationResult(false, "user_quote_v2(com.velmerel.supabase.entities.UserQuoteEntity).\n"
                  + " Expected:\n" + _infoUserQuote + "\n"
                  + " Found:\n" + _existingUserQuote);
        }
        // Only one index is expected here, on content.
        final HashMap<String, TableInfo.Column> _columnsUserOwnQuote = new HashMap<String, TableInfo.Column>(5);
        _columnsUserOwnQuote.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuote.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuote.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuote.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuote.put("user_app_id", new TableInfo.Column("user_app_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOwnQuote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserOwnQuote = new HashSet<TableInfo.Index>(1);
        _indicesUserOwnQuote.add(new TableInfo.Index("index_user_own_quote_content", false, Arrays.asList("content"), Arrays.asList("ASC")));
        final TableInfo _infoUserOwnQuote = new TableInfo("user_own_quote", _columnsUserOwnQuote, _foreignKeysUserOwnQuote, _indicesUserOwnQuote);
        final TableInfo _existingUserOwnQuote = TableInfo.read(db, "user_own_quote");
        if (!_infoUserOwnQuote.equals(_existingUserOwnQuote)) {
          return new RoomOpenHelper.ValidationResult(false, "user_own_quote(com.velmerel.supabase.entities.UserOwnQuoteEntity).\n"
                  + " Expected:\n" + _infoUserOwnQuote + "\n"
                  + " Found:\n" + _existingUserOwnQuote);
        }
        // Three indexes are expected, on content, user_app_id and type. syncStatus comes last in
        // the map, but the order of map entries does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsUserMutedWord = new HashMap<String, TableInfo.Column>(7);
        _columnsUserMutedWord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("user_app_id", new TableInfo.Column("user_app_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMutedWord.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserMutedWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserMutedWord = new HashSet<TableInfo.Index>(3);
        _indicesUserMutedWord.add(new TableInfo.Index("index_user_muted_word_content", false, Arrays.asList("content"), Arrays.asList("ASC")));
        _indicesUserMutedWord.add(new TableInfo.Index("index_user_muted_word_user_app_id", false, Arrays.asList("user_app_id"), Arrays.asList("ASC")));
        _indicesUserMutedWord.add(new TableInfo.Index("index_user_muted_word_type", false, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoUserMutedWord = new TableInfo("user_muted_word", _columnsUserMutedWord, _foreignKeysUserMutedWord, _indicesUserMutedWord);
        final TableInfo _existingUserMutedWord = TableInfo.read(db, "user_muted_word");
        if (!_infoUserMutedWord.equals(_existingUserMutedWord)) {
          return new RoomOpenHelper.ValidationResult(false, "user_muted_word(com.velmerel.supabase.entities.UserMutedWordEntity).\n"
                  + " Expected:\n" + _infoUserMutedWord + "\n"
                  + " Found:\n" + _existingUserMutedWord);
        }
        // The cascade appears here as on-delete CASCADE and on-update NO ACTION, in the same order
        // the ForeignKey constructor takes them.
        final HashMap<String, TableInfo.Column> _columnsUserQuoteFavorite = new HashMap<String, TableInfo.Column>(4);
        _columnsUserQuoteFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteFavorite.put("user_quote_id", new TableInfo.Column("user_quote_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteFavorite.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteFavorite.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserQuoteFavorite = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserQuoteFavorite.add(new TableInfo.ForeignKey("user_quote_v2", "CASCADE", "NO ACTION", Arrays.asList("user_quote_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserQuoteFavorite = new HashSet<TableInfo.Index>(1);
        _indicesUserQuoteFavorite.add(new TableInfo.Index("index_user_quote_favorite_v2_user_quote_id", false, Arrays.asList("user_quote_id"), Arrays.asList("ASC")));
        final TableInfo _infoUserQuoteFavorite = new TableInfo("user_quote_favorite_v2", _columnsUserQuoteFavorite, _foreignKeysUserQuoteFavorite, _indicesUserQuoteFavorite);
        final TableInfo _existingUserQuoteFavorite = TableInfo.read(db, "user_quote_favorite_v2");
        if (!_infoUserQuoteFavorite.equals(_existingUserQuoteFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "user_quote_favorite_v2(com.velmerel.supabase.entities.UserQuoteFavoriteEntity).\n"
                  + " Expected:\n" + _infoUserQuoteFavorite + "\n"
                  + " Found:\n" + _existingUserQuoteFavorite);
        }
        // An empty index set is expected. Adding an index to the CREATE statement without adding
        // it here would make every such file fail validation.
        final HashMap<String, TableInfo.Column> _columnsUserOwnQuoteFavorite = new HashMap<String, TableInfo.Column>(4);
        _columnsUserOwnQuoteFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteFavorite.put("user_own_quote_id", new TableInfo.Column("user_own_quote_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteFavorite.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteFavorite.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOwnQuoteFavorite = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserOwnQuoteFavorite.add(new TableInfo.ForeignKey("user_own_quote", "CASCADE", "NO ACTION", Arrays.asList("user_own_quote_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserOwnQuoteFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOwnQuoteFavorite = new TableInfo("user_own_quote_favorite", _columnsUserOwnQuoteFavorite, _foreignKeysUserOwnQuoteFavorite, _indicesUserOwnQuoteFavorite);
        final TableInfo _existingUserOwnQuoteFavorite = TableInfo.read(db, "user_own_quote_favorite");
        if (!_infoUserOwnQuoteFavorite.equals(_existingUserOwnQuoteFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "user_own_quote_favorite(com.velmerel.supabase.entities.UserOwnQuoteFavoriteEntity).\n"
                  + " Expected:\n" + _infoUserOwnQuoteFavorite + "\n"
                  + " Found:\n" + _existingUserOwnQuoteFavorite);
        }
        // Both foreign keys cascade on delete, and each has its own index.
        final HashMap<String, TableInfo.Column> _columnsUserQuoteCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsUserQuoteCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteCollection.put("user_quote_id", new TableInfo.Column("user_quote_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteCollection.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteCollection.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserQuoteCollection.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserQuoteCollection = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserQuoteCollection.add(new TableInfo.ForeignKey("user_quote_v2", "CASCADE", "NO ACTION", Arrays.asList("user_quote_id"), Arrays.asList("id")));
        _foreignKeysUserQuoteCollection.add(new TableInfo.ForeignKey("user_collection", "CASCADE", "NO ACTION", Arrays.asList("collection_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserQuoteCollection = new HashSet<TableInfo.Index>(2);
        _indicesUserQuoteCollection.add(new TableInfo.Index("index_user_quote_collection_v2_user_quote_id", false, Arrays.asList("user_quote_id"), Arrays.asList("ASC")));
        _indicesUserQuoteCollection.add(new TableInfo.Index("index_user_quote_collection_v2_collection_id", false, Arrays.asList("collection_id"), Arrays.asList("ASC")));
        final TableInfo _infoUserQuoteCollection = new TableInfo("user_quote_collection_v2", _columnsUserQuoteCollection, _foreignKeysUserQuoteCollection, _indicesUserQuoteCollection);
        final TableInfo _existingUserQuoteCollection = TableInfo.read(db, "user_quote_collection_v2");
        if (!_infoUserQuoteCollection.equals(_existingUserQuoteCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "user_quote_collection_v2(com.velmerel.supabase.entities.UserQuoteCollectionEntity).\n"
                  + " Expected:\n" + _infoUserQuoteCollection + "\n"
                  + " Found:\n" + _existingUserQuoteCollection);
        }
        // Two cascading foreign keys and no indexes are expected, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUserOwnQuoteCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsUserOwnQuoteCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteCollection.put("user_own_quote_id", new TableInfo.Column("user_own_quote_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteCollection.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteCollection.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOwnQuoteCollection.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOwnQuoteCollection = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserOwnQuoteCollection.add(new TableInfo.ForeignKey("user_own_quote", "CASCADE", "NO ACTION", Arrays.asList("user_own_quote_id"), Arrays.asList("id")));
        _foreignKeysUserOwnQuoteCollection.add(new TableInfo.ForeignKey("user_collection", "CASCADE", "NO ACTION", Arrays.asList("collection_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserOwnQuoteCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOwnQuoteCollection = new TableInfo("user_own_quote_collection", _columnsUserOwnQuoteCollection, _foreignKeysUserOwnQuoteCollection, _indicesUserOwnQuoteCollection);
        final TableInfo _existingUserOwnQuoteCollection = TableInfo.read(db, "user_own_quote_collection");
        if (!_infoUserOwnQuoteCollection.equals(_existingUserOwnQuoteCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "user_own_quote_collection(com.velmerel.supabase.entities.UserOwnQuoteCollectionEntity).\n"
                  + " Expected:\n" + _infoUserOwnQuoteCollection + "\n"
                  + " Found:\n" + _existingUserOwnQuoteCollection);
        }
        // created_at is expected as a NOT NULL INTEGER and synced_at as a nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPendingSync = new HashMap<String, TableInfo.Column>(8);
        _columnsPendingSync.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("operation_type", new TableInfo.Column("operation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("record_id", new TableInfo.Column("record_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("local_data", new TableInfo.Column("local_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSync.put("synced_at", new TableInfo.Column("synced_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingSync = new HashSet<TableInfo.Index>(5);
        _indicesPendingSync.add(new TableInfo.Index("index_pending_sync_table_name", false, Arrays.asList("table_name"), Arrays.asList("ASC")));
        _indicesPendingSync.add(new TableInfo.Index("index_pending_sync_operation_type", false, Arrays.asList("operation_type"), Arrays.asList("ASC")));
        _indicesPendingSync.add(new TableInfo.Index("index_pending_sync_synced_at", false, Arrays.asList("synced_at"), Arrays.asList("ASC")));
        _indicesPendingSync.add(new TableInfo.Index("index_pending_sync_retry_count", false, Arrays.asList("retry_count"), Arrays.asList("ASC")));
        _indicesPendingSync.add(new TableInfo.Index("index_pending_sync_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
        final TableInfo _infoPendingSync = new TableInfo("pending_sync", _columnsPendingSync, _foreignKeysPendingSync, _indicesPendingSync);
        final TableInfo _existingPendingSync = TableInfo.read(db, "pending_sync");
        if (!_infoPendingSync.equals(_existingPendingSync)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_sync(com.velmerel.supabase.entities.PendingSyncEntity).\n"
                  + " Expected:\n" + _infoPendingSync + "\n"
                  + " Found:\n" + _existingPendingSync);
        }
        // Nine columns and five single-column indexes are expected. The entity class named in the
        // failure message sits in the entities package.
        final HashMap<String, TableInfo.Column> _columnsPendingOperation = new HashMap<String, TableInfo.Column>(9);
        _columnsPendingOperation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("operationType", new TableInfo.Column("operationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("entityType", new TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("entityId", new TableInfo.Column("entityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("parameters", new TableInfo.Column("parameters", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("last_retry_at", new TableInfo.Column("last_retry_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOperation.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingOperation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingOperation = new HashSet<TableInfo.Index>(5);
        _indicesPendingOperation.add(new TableInfo.Index("index_pendingOperation_operationType", false, Arrays.asList("operationType"), Arrays.asList("ASC")));
        _indicesPendingOperation.add(new TableInfo.Index("index_pendingOperation_entityType", false, Arrays.asList("entityType"), Arrays.asList("ASC")));
        _indicesPendingOperation.add(new TableInfo.Index("index_pendingOperation_status", false, Arrays.asList("status"), Arrays.asList("ASC")));
        _indicesPendingOperation.add(new TableInfo.Index("index_pendingOperation_retry_count", false, Arrays.asList("retry_count"), Arrays.asList("ASC")));
        _indicesPendingOperation.add(new TableInfo.Index("index_pendingOperation_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
        final TableInfo _infoPendingOperation = new TableInfo("pendingOperation", _columnsPendingOperation, _foreignKeysPendingOperation, _indicesPendingOperation);
        final TableInfo _existingPendingOperation = TableInfo.read(db, "pendingOperation");
        if (!_infoPendingOperation.equals(_existingPendingOperation)) {
          return new RoomOpenHelper.ValidationResult(false, "pendingOperation(com.velmerel.supabase.entities.PendingOperationEntity).\n"
                  + " Expected:\n" + _infoPendingOperation + "\n"
                  + " Found:\n" + _existingPendingOperation);
        }
        // Reached only when all thirteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fb8e1139f7d4e0b4cefced2db1769aab", "673b27300a3a8d6bb68bb9aaa2163dc2");
    // The database file name comes from the configuration; SQLite's open helpers treat a null name
    // as an in-memory database. The callback built above is attached here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory in the configuration decides which SupportSQLiteOpenHelper class is used. This
    // method only supplies the settings.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Both maps are empty because the schema has no FTS shadow tables and no views. The tracker
  // therefore watches exactly the thirteen tables named here.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would never trigger observers, even while its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app","user_global","user_app","user_collection","user_quote_v2","user_own_quote","user_muted_word","user_quote_favorite_v2","user_own_quote_favorite","user_quote_collection_v2","user_own_quote_collection","pending_sync","pendingOperation");
  }

  // Removes every row from every table but keeps the schema, the identity row and the version.
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All thirteen deletes share one transaction. If any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls them all back, so no table is
      // left cleared alone. Foreign keys are checked at commit, when every table is empty, so a
      // parent table is cleared before its children without breaking their keys.
      super.beginTransaction();
      // The deferral is cleared when the transaction ends. Later writes go back to checking
      // foreign keys statement by statement.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `app`");
      _db.execSQL("DELETE FROM `user_global`");
      _db.execSQL("DELETE FROM `user_app`");
      _db.execSQL("DELETE FROM `user_collection`");
      _db.execSQL("DELETE FROM `user_quote_v2`");
      _db.execSQL("DELETE FROM `user_own_quote`");
      _db.execSQL("DELETE FROM `user_muted_word`");
      _db.execSQL("DELETE FROM `user_quote_favorite_v2`");
      _db.execSQL("DELETE FROM `user_own_quote_favorite`");
      _db.execSQL("DELETE FROM `user_quote_collection_v2`");
      _db.execSQL("DELETE FROM `user_own_quote_collection`");
      _db.execSQL("DELETE FROM `pending_sync`");
      _db.execSQL("DELETE FROM `pendingOperation`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws. Without setTransactionSuccessful, this rolls back every
      // delete made since beginTransaction.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file before VACUUM
      // rebuilds it. Only the side effect is needed, so the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller held an outer transaction,
      // endTransaction above only closed the inner one, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No automatic migrations are declared. Moving a file from an older version to 2 depends on the
  // migrations or fallback given in the configuration.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // An empty set means the configuration does not need to supply any AutoMigrationSpec instance.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converters its concrete class reports needing; Room checks that the
  // configuration provides them. Each key is paired with the class its getter builds. For example,
  // StreakDao is paired with UserGlobalDao_Impl because getCommentDao builds that class. If a
  // getter starts building another class, its entry here must change too.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppDao.class, AppDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StreakDao.class, UserGlobalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingOperationWriter.class, UserAppDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserCollectionDao.class, UserCollectionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CollectionItemDao.class, UserQuoteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserOwnQuoteCollectionRepository.class, UserOwnQuoteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MutedWordDao.class, MutedWordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuoteDao.class, UserQuoteFavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserOwnQuoteDao.class, UserOwnQuoteFavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserOwnQuoteFavoriteDao.class, QuoteCollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDao.class, UserOwnQuoteCollectionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordDao.class, PendingOperationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyncStateDao.class, SyncStateDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the shared AppDao, built as an AppDaoImpl bound to this database.
  @Override
  public AppDao getProfileDao() {
    // Fast path without the lock. It is correct because the field is volatile and is written only
    // once, inside the lock.
    if (_appDao != null) {
      return _appDao;
    } else {
      // Locks on this database, so two threads that reach here together get the same instance.
      synchronized(this) {
        // Checked again under the lock: another thread may have built the object after the first
        // check.
        if(_appDao == null) {
          _appDao = new AppDaoImpl(this);
        }
        return _appDao;
      }
    }
  }

  // Returns the shared RecordDao, built as a PendingOperationDaoImpl. It uses the same two-check
  // locking as getProfileDao.
  @Override
  public RecordDao getRoutineDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new PendingOperationDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  // Returns the shared PendingOperationWriter, built once as a UserAppDaoImpl under the lock on
  // this database.
  @Override
  public PendingOperationWriter getEntryDao() {
    if (_pendingOperationWriter != null) {
      return _pendingOperationWriter;
    } else {
      synchronized(this) {
        if(_pendingOperationWriter == null) {
          _pendingOperationWriter = new UserAppDaoImpl(this);
        }
        return _pendingOperationWriter;
      }
    }
  }

  // Returns the shared UserCollectionDao, built once as a UserCollectionDaoImpl. Later calls take
  // the unlocked path.
  @Override
  public UserCollectionDao getTagDao() {
    if (_userCollectionDao != null) {
      return _userCollectionDao;
    } else {
      synchronized(this) {
        if(_userCollectionDao == null) {
          _userCollectionDao = new UserCollectionDaoImpl(this);
        }
        return _userCollectionDao;
      }
    }
  }

  // Returns the shared StreakDao, built as a UserGlobalDao_Impl, and stores it in _streakDao.
  @Override
  public StreakDao getCommentDao() {
    if (_streakDao != null) {
      return _streakDao;
    } else {
      synchronized(this) {
        if(_streakDao == null) {
          _streakDao = new UserGlobalDao_Impl(this);
        }
        return _streakDao;
      }
    }
  }

  // Returns the shared MutedWordDao, built once as a MutedWordDao_Impl under the lock on this
  // database.
  @Override
  public MutedWordDao getFollowDao() {
    if (_mutedWordDao != null) {
      return _mutedWordDao;
    } else {
      synchronized(this) {
        if(_mutedWordDao == null) {
          _mutedWordDao = new MutedWordDao_Impl(this);
        }
        return _mutedWordDao;
      }
    }
  }

  // Returns the shared EventDao, built as a UserOwnQuoteCollectionDaoImpl. Its converters are
  // checked through the EventDao entry in getRequiredTypeConverters.
  @Override
  public EventDao getLikeDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new UserOwnQuoteCollectionDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  // Returns the shared UserOwnQuoteCollectionRepository, built once as a UserOwnQuoteDaoImpl.
  @Override
  public UserOwnQuoteCollectionRepository getShareDao() {
    if (_userOwnQuoteCollectionRepository != null) {
      return _userOwnQuoteCollectionRepository;
    } else {
      synchronized(this) {
        if(_userOwnQuoteCollectionRepository == null) {
          _userOwnQuoteCollectionRepository = new UserOwnQuoteDaoImpl(this);
        }
        return _userOwnQuoteCollectionRepository;
      }
    }
  }

  // Returns the shared UserOwnQuoteDao, built as a UserOwnQuoteFavoriteDaoImpl and cached in
  // _userOwnQuoteDao.
  @Override
  public UserOwnQuoteDao getMediaDao() {
    if (_userOwnQuoteDao != null) {
      return _userOwnQuoteDao;
    } else {
      synchronized(this) {
        if(_userOwnQuoteDao == null) {
          _userOwnQuoteDao = new UserOwnQuoteFavoriteDaoImpl(this);
        }
        return _userOwnQuoteDao;
      }
    }
  }

  // Returns the shared UserOwnQuoteFavoriteDao, built once as a QuoteCollectionDao_Impl.
  @Override
  public UserOwnQuoteFavoriteDao getReminderDao() {
    if (_userOwnQuoteFavoriteDao != null) {
      return _userOwnQuoteFavoriteDao;
    } else {
      synchronized(this) {
        if(_userOwnQuoteFavoriteDao == null) {
          _userOwnQuoteFavoriteDao = new QuoteCollectionDao_Impl(this);
        }
        return _userOwnQuoteFavoriteDao;
      }
    }
  }

  // Returns the shared CollectionItemDao, built as a UserQuoteDaoImpl and cached in
  // _collectionItemDao.
  @Override
  public CollectionItemDao getSyncDao() {
    if (_collectionItemDao != null) {
      return _collectionItemDao;
    } else {
      synchronized(this) {
        if(_collectionItemDao == null) {
          _collectionItemDao = new UserQuoteDaoImpl(this);
        }
        return _collectionItemDao;
      }
    }
  }

  // Returns the shared QuoteDao, built once as a UserQuoteFavoriteDaoImpl.
  @Override
  public QuoteDao getQuoteDao() {
    if (_quoteDao != null) {
      return _quoteDao;
    } else {
      synchronized(this) {
        if(_quoteDao == null) {
          _quoteDao = new UserQuoteFavoriteDaoImpl(this);
        }
        return _quoteDao;
      }
    }
  }

  // Returns the shared SyncStateDao, built once as a SyncStateDaoImpl. Like every getter here, it
  // constructs the object while holding the lock on this database.
  @Override
  public SyncStateDao syncStateDao() {
    if (_syncStateDao != null) {
      return _syncStateDao;
    } else {
      synchronized(this) {
        if(_syncStateDao == null) {
          _syncStateDao = new SyncStateDaoImpl(this);
        }
        return _syncStateDao;
      }
    }
  }
}

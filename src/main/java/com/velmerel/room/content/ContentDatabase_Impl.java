/*
 * Implements the Room content database. It creates one DAO object per accessor on first use and
 * tells the invalidation tracker about nine tables. It also builds the open helper that creates,
 * drops, opens and validates the schema at version 4. On open, it stores the database handle,
 * turns on foreign keys, starts invalidation tracking and then runs the registered callbacks in
 * list order. Validation checks the tables one by one against expected TableInfo values and stops
 * at the first mismatch. clearAllTables empties every table in one transaction and then
 * checkpoints and vacuums the file.
 */
package com.velmerel.room.content;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase.Callback;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;

import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;

import app.category.CategoryDao;
import app.category.CategoryDaoImpl;
import app.category.CategoryRepository;
import app.category.ContentDaoImpl;
import app.category.SectionDao;
import app.category.SectionDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentDatabase_Impl extends ContentDatabase {
   /**
    * Volatile, so the getter's unlocked null check sees a fully built CategoryDaoImpl once another
    * thread has stored it inside the synchronized block.
    */
   private volatile CategoryDao articleDao;
   /**
    * Holds the ContentDaoImpl returned by getCategoryDao, published with the same volatile
    * double-checked pattern.
    */
   private volatile CategoryRepository contentDao;
   /**
    * Holds the SectionDaoImpl returned by getTagDao, published with the same volatile
    * double-checked pattern.
    */
   private volatile SectionDao tagDao;

   @Override
   public CategoryDao getArticleDao() {
      // Fast path with no lock. After the first call every caller returns here with the same
      // instance.
      if (this.articleDao != null) {
         return this.articleDao;
      } else {
         CategoryDao result;
         // The lock on this makes two threads racing on the first call build only one
         // CategoryDaoImpl. The second null check covers a thread that set the field while this
         // one waited.
         synchronized (this) {
            if (this.articleDao == null) {
               this.articleDao = new CategoryDaoImpl(this);
            }

            // Read inside the lock, so result is never null when it is returned.
            result = this.articleDao;
         }

         return result;
      }
   }

   @Override
   public CategoryRepository getCategoryDao() {
      if (this.contentDao != null) {
         return this.contentDao;
      } else {
         CategoryRepository result;
         // Same locking as getArticleDao. It shares the monitor on this, so only one of the three
         // getters builds at a time.
         synchronized (this) {
            if (this.contentDao == null) {
               this.contentDao = new ContentDaoImpl(this);
            }

            result = this.contentDao;
         }

         return result;
      }
   }

   @Override
   public SectionDao getTagDao() {
      if (this.tagDao != null) {
         return this.tagDao;
      } else {
         SectionDao result;
         // Same locking as the other two getters. A SectionDaoImpl is built at most once per
         // database instance.
         synchronized (this) {
            if (this.tagDao == null) {
               this.tagDao = new SectionDaoImpl(this);
            }

            result = this.tagDao;
         }

         return result;
      }
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Both maps are empty because no shadow tables or views are declared. The tracker therefore
      // watches only the plain table names listed below.
      Map shadowTablesMap = new HashMap(0);
      Map viewTables = new HashMap(0);
      // Observers must name tables exactly as spelled here. Any table not in this list gets no
      // change notifications.
      return new InvalidationTracker(this, shadowTablesMap, viewTables, new String[]{"Categories", "Content", "Sections", "CategoryContent", "SectionCategories", "Reminders", "RemindersContent", "Words", "CategoryKeywords"});
   }

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The 4 passed to Delegate is the schema version the helper opens the file at. A stored
      // version that differs goes through migration or the destructive drop-and-create path.
      RoomOpenHelper openHelper = new RoomOpenHelper(config, new Delegate(4) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // IF NOT EXISTS makes each statement a no-op on a file that already has the table. The
            // Categories index here is the one validation later expects by name.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Categories` (`id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `picture` TEXT NOT NULL, `pictureType` TEXT NOT NULL, `isFree` TEXT NOT NULL, `language` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER, PRIMARY KEY(`id`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_slug_language` ON `Categories` (`slug` ASC, `language` ASC)");
            // internalId is the integer key that the other tables point to. The text id is a
            // separate indexed column.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`internalId` INTEGER NOT NULL, `id` TEXT NOT NULL, `quote` TEXT NOT NULL, `publishedAt` INTEGER, PRIMARY KEY(`internalId`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `ContentInternalId_Idx` ON `Content` (`internalId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `ContentQuote_Idx` ON `Content` (`quote`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `ContentId_Idx` ON `Content` (`id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `Sections` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `language` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `SectionsLanguage_Idx` ON `Sections` (`language`)");
            // The composite key allows each category and content pair only once. With NO ACTION,
            // and with foreign keys enabled on open, deleting a referenced Content or Categories
            // row fails instead of cascading.
            db.execSQL("CREATE TABLE IF NOT EXISTS `CategoryContent` (`categoryId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `sortCluster0` INTEGER, `sortCluster1` INTEGER, `sortCluster3` INTEGER, `sortClusterDef` INTEGER, PRIMARY KEY(`categoryId`, `contentId`), FOREIGN KEY(`contentId`) REFERENCES `Content`(`internalId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `Categories`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.execSQL("CREATE INDEX IF NOT EXISTS `CategoryContent_Category_Idx` ON `CategoryContent` (`categoryId`, `contentId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `CategoryContentContentId_Idx` ON `CategoryContent` (`contentId`, `categoryId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `SectionCategories` (`sectionId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`sectionId`, `categoryId`), FOREIGN KEY(`sectionId`) REFERENCES `Sections`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `Categories`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            // AUTOINCREMENT lets SQLite assign ids that are never reused after deletes.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gender` TEXT, `language` TEXT NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `RemindersLanguage_Idx` ON `Reminders` (`language`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `RemindersContent` (`reminderId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`reminderId`, `contentId`), FOREIGN KEY(`reminderId`) REFERENCES `Reminders`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`contentId`) REFERENCES `Content`(`internalId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            // id is both the primary key and a foreign key to Content.internalId. So a Words row
            // can only exist with the same id as an existing Content row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Words` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL, `respelling_transcription` TEXT, `ipa_transcription` TEXT, `synonyms` TEXT, `examples` TEXT, `antonyms` TEXT, `etymology` TEXT, `practice_correct_ratio` REAL, FOREIGN KEY(`id`) REFERENCES `Content`(`internalId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Words_Word_Idx` ON `Words` (`word` ASC)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `CategoryKeywords` (`categoryId` INTEGER NOT NULL, `keyword` TEXT NOT NULL, PRIMARY KEY(`categoryId`, `keyword`), FOREIGN KEY(`categoryId`) REFERENCES `Categories`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.execSQL("CREATE INDEX IF NOT EXISTS `CategoryKeywords_Category_Idx` ON `CategoryKeywords` (`categoryId`, `keyword`)");
            // Records the schema identity in a side table. RoomOpenHelper reads it on later opens
            // to find out whether the file matches this schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5190fb65f4ae4e48eb46e9c4a626b3ad')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // Drops all nine tables, then tells each callback that a destructive migration
            // happened. The rows are lost, and createAllTables builds the tables again.
            db.execSQL("DROP TABLE IF EXISTS `Categories`");
            db.execSQL("DROP TABLE IF EXISTS `Content`");
            db.execSQL("DROP TABLE IF EXISTS `Sections`");
            db.execSQL("DROP TABLE IF EXISTS `CategoryContent`");
            db.execSQL("DROP TABLE IF EXISTS `SectionCategories`");
            db.execSQL("DROP TABLE IF EXISTS `Reminders`");
            db.execSQL("DROP TABLE IF EXISTS `RemindersContent`");
            db.execSQL("DROP TABLE IF EXISTS `Words`");
            db.execSQL("DROP TABLE IF EXISTS `CategoryKeywords`");
            // mCallbacks is null when no callbacks were registered, so every loop here checks it
            // first.
            List callbacks = ContentDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               Iterator iterator = callbacks.iterator();

               while(iterator.hasNext()) {
                  ((Callback)iterator.next()).onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            // Only notifies callbacks. The tables themselves were already created by
            // createAllTables.
            List callbacks = ContentDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               Iterator iterator = callbacks.iterator();

               while(iterator.hasNext()) {
                  ((Callback)iterator.next()).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // Stores the handle before tracker setup and callbacks run, so anything they call on
            // this database finds it open.
            ContentDatabase_Impl.this.mDatabase = db;
            // SQLite keeps foreign key enforcement off per connection unless asked. Without this
            // line, the REFERENCES clauses above would not be checked.
            db.execSQL("PRAGMA foreign_keys = ON");
            // Sets up the tracker's bookkeeping on this connection, using the table list from
            // createInvalidationTracker.
            ContentDatabase_Impl.this.internalInitInvalidationTracker(db);
            List callbacks = ContentDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               Iterator iterator = callbacks.iterator();

               while(iterator.hasNext()) {
                  ((Callback)iterator.next()).onOpen(db);
               }
            }

         }

         // No work is needed before migrations run.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
            // Removes any FTS sync triggers once migrations have finished.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Columns are keyed by name. The Column arguments are name, SQL type, not-null,
            // primary key position (0 means not in the key), default value and where the column
            // came from.
            Map columns = new HashMap(9);
            columns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
            columns.put("slug", new Column("slug", "TEXT", true, 0, null, 1));
            columns.put("name", new Column("name", "TEXT", true, 0, null, 1));
            columns.put("picture", new Column("picture", "TEXT", true, 0, null, 1));
            columns.put("pictureType", new Column("pictureType", "TEXT", true, 0, null, 1));
            columns.put("isFree", new Column("isFree", "TEXT", true, 0, null, 1));
            columns.put("language", new Column("language", "TEXT", true, 0, null, 1));
            columns.put("createdAt", new Column("createdAt", "INTEGER", true, 0, null, 1));
            columns.put("updatedAt", new Column("updatedAt", "INTEGER", false, 0, null, 1));
            Set foreignKeys = new HashSet(0);
            Set indices = new HashSet(1);
            // The index name, columns and ASC orders must match the CREATE INDEX statement
            // exactly, or validation fails.
            indices.add(new Index("index_categories_slug_language", false, Arrays.asList(new String[]{"slug", "language"}), Arrays.asList(new String[]{"ASC", "ASC"})));
            // expected.equals(found) compares columns, foreign keys and indices. Any difference
            // returns false with both descriptions in the message, and the remaining tables are
            // not checked.
            TableInfo expected = new TableInfo("Categories", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "Categories");
            if (!expected.equals(found)) {
               return new ValidationResult(false, "Categories(com.velmerel.room.content.CategoryEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
            } else {
               // The same variables are reused for each next table. Each table is checked only if
               // all the earlier ones matched.
               columns = new HashMap(4);
               columns.put("internalId", new Column("internalId", "INTEGER", true, 1, null, 1));
               columns.put("id", new Column("id", "TEXT", true, 0, null, 1));
               columns.put("quote", new Column("quote", "TEXT", true, 0, null, 1));
               columns.put("publishedAt", new Column("publishedAt", "INTEGER", false, 0, null, 1));
               foreignKeys = new HashSet(0);
               // The three single-column indices mirror the three Content CREATE INDEX statements.
               indices = new HashSet(3);
               indices.add(new Index("ContentInternalId_Idx", false, Arrays.asList(new String[]{"internalId"}), Arrays.asList(new String[]{"ASC"})));
               indices.add(new Index("ContentQuote_Idx", false, Arrays.asList(new String[]{"quote"}), Arrays.asList(new String[]{"ASC"})));
               indices.add(new Index("ContentId_Idx", false, Arrays.asList(new String[]{"id"}), Arrays.asList(new String[]{"ASC"})));
               expected = new TableInfo("Content", columns, foreignKeys, indices);
               found = TableInfo.read(db, "Content");
               if (!expected.equals(found)) {
                  return new ValidationResult(false, "Content(com.velmerel.room.content.ContentEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
               } else {
                  columns = new HashMap(4);
                  columns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
                  columns.put("name", new Column("name", "TEXT", true, 0, null, 1));
                  columns.put("language", new Column("language", "TEXT", true, 0, null, 1));
                  columns.put("sortOrder", new Column("sortOrder", "INTEGER", true, 0, null, 1));
                  foreignKeys = new HashSet(0);
                  indices = new HashSet(1);
                  indices.add(new Index("SectionsLanguage_Idx", false, Arrays.asList(new String[]{"language"}), Arrays.asList(new String[]{"ASC"})));
                  expected = new TableInfo("Sections", columns, foreignKeys, indices);
                  found = TableInfo.read(db, "Sections");
                  if (!expected.equals(found)) {
                     return new ValidationResult(false, "Sections(com.velmerel.room.content.SectionEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                  } else {
                     columns = new HashMap(7);
                     // Key positions 1 and 2 match PRIMARY KEY(categoryId, contentId) in that
                     // order. Swapping them would not match the file.
                     columns.put("categoryId", new Column("categoryId", "INTEGER", true, 1, null, 1));
                     columns.put("contentId", new Column("contentId", "INTEGER", true, 2, null, 1));
                     columns.put("sortOrder", new Column("sortOrder", "INTEGER", true, 0, null, 1));
                     columns.put("sortCluster0", new Column("sortCluster0", "INTEGER", false, 0, null, 1));
                     columns.put("sortCluster1", new Column("sortCluster1", "INTEGER", false, 0, null, 1));
                     columns.put("sortCluster3", new Column("sortCluster3", "INTEGER", false, 0, null, 1));
                     columns.put("sortClusterDef", new Column("sortClusterDef", "INTEGER", false, 0, null, 1));
                     foreignKeys = new HashSet(2);
                     // Each foreign key is listed as referenced table, on-delete and on-update
                     // actions, local columns and referenced columns. These must agree with the
                     // REFERENCES clauses in createAllTables.
                     foreignKeys.add(new ForeignKey("Content", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"contentId"}), Arrays.asList(new String[]{"internalId"})));
                     foreignKeys.add(new ForeignKey("Categories", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"categoryId"}), Arrays.asList(new String[]{"id"})));
                     indices = new HashSet(2);
                     indices.add(new Index("CategoryContent_Category_Idx", false, Arrays.asList(new String[]{"categoryId", "contentId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                     // The second index reverses the column order so lookups by contentId alone
                     // can use it.
                     indices.add(new Index("CategoryContentContentId_Idx", false, Arrays.asList(new String[]{"contentId", "categoryId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                     expected = new TableInfo("CategoryContent", columns, foreignKeys, indices);
                     found = TableInfo.read(db, "CategoryContent");
                     if (!expected.equals(found)) {
                        return new ValidationResult(false, "CategoryContent(com.velmerel.entities.CategoryContentCrossRef).\n Expected:\n" + expected + "\n Found:\n" + found);
                     } else {
                        columns = new HashMap(3);
                        columns.put("sectionId", new Column("sectionId", "INTEGER", true, 1, null, 1));
                        columns.put("categoryId", new Column("categoryId", "INTEGER", true, 2, null, 1));
                        columns.put("sortOrder", new Column("sortOrder", "INTEGER", true, 0, null, 1));
                        foreignKeys = new HashSet(2);
                        foreignKeys.add(new ForeignKey("Sections", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"sectionId"}), Arrays.asList(new String[]{"id"})));
                        foreignKeys.add(new ForeignKey("Categories", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"categoryId"}), Arrays.asList(new String[]{"id"})));
                        // The empty set matches SectionCategories, which has no index statement in
                        // createAllTables.
                        indices = new HashSet(0);
                        expected = new TableInfo("SectionCategories", columns, foreignKeys, indices);
                        found = TableInfo.read(db, "SectionCategories");
                        if (!expected.equals(found)) {
                           return new ValidationResult(false, "SectionCategories(com.velmerel.room.content.SectionCategoriesCrossRef).\n Expected:\n" + expected + "\n Found:\n" + found);
                        } else {
                           columns = new HashMap(3);
                           columns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
                           // gender is the only nullable Reminders column, matching the TEXT
                           // column without NOT NULL.
                           columns.put("gender", new Column("gender", "TEXT", false, 0, null, 1));
                           columns.put("language", new Column("language", "TEXT", true, 0, null, 1));
                           foreignKeys = new HashSet(0);
                           indices = new HashSet(1);
                           indices.add(new Index("RemindersLanguage_Idx", false, Arrays.asList(new String[]{"language"}), Arrays.asList(new String[]{"ASC"})));
                           expected = new TableInfo("Reminders", columns, foreignKeys, indices);
                           found = TableInfo.read(db, "Reminders");
                           if (!expected.equals(found)) {
                              return new ValidationResult(false, "Reminders(com.velmerel.room.content.RemindersEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                           } else {
                              columns = new HashMap(3);
                              // reminderId and contentId form the composite key at positions 1 and
                              // 2, as declared in the CREATE TABLE.
                              columns.put("reminderId", new Column("reminderId", "INTEGER", true, 1, null, 1));
                              columns.put("contentId", new Column("contentId", "INTEGER", true, 2, null, 1));
                              columns.put("sortOrder", new Column("sortOrder", "INTEGER", true, 0, null, 1));
                              foreignKeys = new HashSet(2);
                              foreignKeys.add(new ForeignKey("Reminders", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"reminderId"}), Arrays.asList(new String[]{"id"})));
                              foreignKeys.add(new ForeignKey("Content", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"contentId"}), Arrays.asList(new String[]{"internalId"})));
                              indices = new HashSet(0);
                              expected = new TableInfo("RemindersContent", columns, foreignKeys, indices);
                              found = TableInfo.read(db, "RemindersContent");
                              if (!expected.equals(found)) {
                                 return new ValidationResult(false, "RemindersContent(com.velmerel.room.content.RemindersContentCrossRef).\n Expected:\n" + expected + "\n Found:\n" + found);
                              } else {
                                 columns = new HashMap(9);
                                 // id is the key and also the foreign-key column to Content. Every
                                 // other Words column except word may be null.
                                 columns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
                                 columns.put("word", new Column("word", "TEXT", true, 0, null, 1));
                                 columns.put("respelling_transcription", new Column("respelling_transcription", "TEXT", false, 0, null, 1));
                                 columns.put("ipa_transcription", new Column("ipa_transcription", "TEXT", false, 0, null, 1));
                                 columns.put("synonyms", new Column("synonyms", "TEXT", false, 0, null, 1));
                                 columns.put("examples", new Column("examples", "TEXT", false, 0, null, 1));
                                 columns.put("antonyms", new Column("antonyms", "TEXT", false, 0, null, 1));
                                 columns.put("etymology", new Column("etymology", "TEXT", false, 0, null, 1));
                                 columns.put("practice_correct_ratio", new Column("practice_correct_ratio", "REAL", false, 0, null, 1));
                                 foreignKeys = new HashSet(1);
                                 foreignKeys.add(new ForeignKey("Content", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"id"}), Arrays.asList(new String[]{"internalId"})));
                                 indices = new HashSet(1);
                                 indices.add(new Index("Words_Word_Idx", false, Arrays.asList(new String[]{"word"}), Arrays.asList(new String[]{"ASC"})));
                                 expected = new TableInfo("Words", columns, foreignKeys, indices);
                                 found = TableInfo.read(db, "Words");
                                 if (!expected.equals(found)) {
                                    return new ValidationResult(false, "Words(com.velmerel.entities.WordsEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                                 } else {
                                    columns = new HashMap(2);
                                    columns.put("categoryId", new Column("categoryId", "INTEGER", true, 1, null, 1));
                                    columns.put("keyword", new Column("keyword", "TEXT", true, 2, null, 1));
                                    foreignKeys = new HashSet(1);
                                    foreignKeys.add(new ForeignKey("Categories", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"categoryId"}), Arrays.asList(new String[]{"id"})));
                                    indices = new HashSet(1);
                                    indices.add(new Index("CategoryKeywords_Category_Idx", false, Arrays.asList(new String[]{"categoryId", "keyword"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                                    expected = new TableInfo("CategoryKeywords", columns, foreignKeys, indices);
                                    found = TableInfo.read(db, "CategoryKeywords");
                                    // This is the last table. Validation returns true, with no
                                    // message, only when all nine tables have matched.
                                    return !expected.equals(found) ? new ValidationResult(false, "CategoryKeywords(com.velmerel.entities.CategoryKeywordsCrossRef).\n Expected:\n" + expected + "\n Found:\n" + found) : new ValidationResult(true, null);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }, "5190fb65f4ae4e48eb46e9c4a626b3ad", "604839ca70f94205601321967ce39e5e");
      // Builds the open configuration with the database name from config and with openHelper as
      // the callback. Opening the file then runs the delegate methods above.
      SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(openHelper).build();
      // The factory supplied in the config decides the concrete SupportSQLiteOpenHelper. This
      // method only passes the configuration through.
      return config.sqliteOpenHelperFactory.create(configuration);
   }

   @Override
   public void clearAllTables() {
      // Throws if called on the main thread, unless the configuration allows main-thread queries.
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         // Defers foreign key checks to commit. Without it, deleting Categories and Content before
         // the cross-reference tables would fail mid-transaction. At commit every table is empty,
         // so nothing is violated.
         _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
         _db.execSQL("DELETE FROM `Categories`");
         _db.execSQL("DELETE FROM `Content`");
         _db.execSQL("DELETE FROM `Sections`");
         _db.execSQL("DELETE FROM `CategoryContent`");
         _db.execSQL("DELETE FROM `SectionCategories`");
         _db.execSQL("DELETE FROM `Reminders`");
         _db.execSQL("DELETE FROM `RemindersContent`");
         _db.execSQL("DELETE FROM `Words`");
         _db.execSQL("DELETE FROM `CategoryKeywords`");
         // If any DELETE throws, this is skipped and endTransaction rolls back all the deletes.
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // Runs in finally, so the WAL checkpoint happens even after a failed clear. The returned
         // cursor is closed at once.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // VACUUM cannot run inside a transaction. When this call was nested in an outer
         // transaction, the database is still in one here and the vacuum is skipped.
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public List getAutoMigrations(Map autoMigrationSpecs) {
      // No auto-migrations are declared, so this returns an empty list for any spec map.
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public Set getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   protected Map getRequiredTypeConverters() {
      // Keyed by DAO interface. Each value comes from the matching implementation's static
      // getRequiredConverters, which Room checks against the converters supplied at build time.
      Map _typeConvertersMap = new HashMap();
      _typeConvertersMap.put(CategoryRepository.class, ContentDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(SectionDao.class, SectionDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
      return _typeConvertersMap;
   }
}

/*
 * Lists three data origins and keeps a Kotlin EnumEntries view built from values().
 */
package app.common.util;

public enum DataSource {
   Bundle,
   Http,
   Disk;
   private static final kotlin.enums.EnumEntries<DataSource> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

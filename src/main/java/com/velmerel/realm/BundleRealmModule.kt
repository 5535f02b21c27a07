/*
 * Bundles the three bundle model classes into a library Realm module, so a Realm configuration can
 * include exactly these schemas.
 */
package com.velmerel.realm

import io.realm.annotations.RealmModule
import pf.RealmBundle
import pf.RealmBundleEntry
import pf.RealmBundleItem

@RealmModule(classes = [RealmBundle::class, RealmBundleItem::class, RealmBundleEntry::class], library = true, allClasses = false)
class BundleRealmModule {
}

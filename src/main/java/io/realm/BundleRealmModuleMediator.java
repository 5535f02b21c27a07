/*
 * Connects the three Realm model classes in the model package to their proxy classes, so Realm can
 * get schema, column info, names and new instances for each one. Most per-class methods compare
 * the given class or name against the three models in the same order. On a match they delegate to
 * that model's proxy class, and otherwise they throw the missing-proxy exception. MODEL_CLASSES,
 * getExpectedObjectSchemaInfoMap, both name mappings and every dispatch chain list the same three
 * models, so adding a model means updating all of them together.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class BundleRealmModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Built once in the static block and wrapped as unmodifiable, so getModelClasses can hand out
     * this same instance without callers changing it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(3);
        modelClasses.add(model.SectionDocument.class);
        modelClasses.add(model.ContentDocument.class);
        modelClasses.add(model.CategoryDocument.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on each call with one entry per model, and each proxy supplies the
        // schema info it expects for its own class.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(3);
        map.put(model.SectionDocument.class, SectionDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(model.ContentDocument.class, ContentDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(model.CategoryDocument.class, CategoryDocumentRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The class is validated before any comparison, so an invalid argument fails here instead
        // of reaching the missing-proxy exception below.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        if (clazz.equals(model.SectionDocument.class)) {
            return SectionDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(model.ContentDocument.class)) {
            return ContentDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(model.CategoryDocument.class)) {
            return CategoryDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        // The returned names are the keys that getClazzImpl accepts, so a name changed here must
        // also be changed there or the class-to-name round trip breaks.
        if (clazz.equals(model.SectionDocument.class)) {
            return "SectionDocument";
        } else if (clazz.equals(model.ContentDocument.class)) {
            return "ContentDocument";
        } else if (clazz.equals(model.CategoryDocument.class)) {
            return "CategoryDocument";
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E realmObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object is an instance of a proxy subclass, so its superclass is taken to reach
        // the model class. An unmanaged model object is matched by its own class.
        Class clazz = (realmObject instanceof io.realm.internal.RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass();

        if (clazz.equals(model.SectionDocument.class)) {
            // The column info is looked up from the realm's schema for the model class and cast to
            // the proxy's own column-info type. The update flag, cache and import flags are passed
            // through unchanged to the proxy.
            return (E) clazz.cast(SectionDocumentRealmProxy.copyOrUpdate(realm, (SectionDocumentRealmProxy.SectionDocumentColumnInfo) realm.getSchema().getColumnInfo(model.SectionDocument.class), (model.SectionDocument) realmObject, update, cache, flags));
        } else if (clazz.equals(model.ContentDocument.class)) {
            return (E) clazz.cast(ContentDocumentRealmProxy.copyOrUpdate(realm, (ContentDocumentRealmProxy.ContentDocumentColumnInfo) realm.getSchema().getColumnInfo(model.ContentDocument.class), (model.ContentDocument) realmObject, update, cache, flags));
        } else if (clazz.equals(model.CategoryDocument.class)) {
            return (E) clazz.cast(CategoryDocumentRealmProxy.copyOrUpdate(realm, (CategoryDocumentRealmProxy.CategoryDocumentColumnInfo) realm.getSchema().getColumnInfo(model.CategoryDocument.class), (model.CategoryDocument) realmObject, update, cache, flags));
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E obj, E newObj, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only the superclass of newObj is checked. None of the three models is embedded, so a
        // recognised class still ends in the not-embedded exception and no update is made.
        Class clazz = newObj.getClass().getSuperclass();
        if (clazz.equals(model.SectionDocument.class)) {
            throw io.realm.internal.RealmProxyMediator.getNotEmbeddedClassException("com.velmerel.realm.SectionDocument");
        } else if (clazz.equals(model.ContentDocument.class)) {
            throw io.realm.internal.RealmProxyMediator.getNotEmbeddedClassException("com.velmerel.realm.ContentDocument");
        } else if (clazz.equals(model.CategoryDocument.class)) {
            throw io.realm.internal.RealmProxyMediator.getNotEmbeddedClassException("com.velmerel.realm.CategoryDocument");
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }

    @Override
    public Class<? extends RealmModel> getClazzImpl(String realmClassName) {
        // This is the reverse of getSimpleClassNameImpl. For example, "ContentDocument" returns
        // model.ContentDocument.class, and a name outside the three throws.
        io.realm.internal.RealmProxyMediator.checkClassName(realmClassName);
        if (realmClassName.equals("SectionDocument")) {
            return model.SectionDocument.class;
        } else if (realmClassName.equals("ContentDocument")) {
            return model.ContentDocument.class;
        } else if (realmClassName.equals("CategoryDocument")) {
            return model.CategoryDocument.class;
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(realmClassName);
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // All three models return false, which matches updateEmbeddedObject rejecting each of them
        // as not embedded. Unlike the other lookups, this method does not call checkClass first.
        if (clazz.equals(model.SectionDocument.class)) {
            return false;
        } else if (clazz.equals(model.ContentDocument.class)) {
            return false;
        } else if (clazz.equals(model.CategoryDocument.class)) {
            return false;
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // isAssignableFrom also matches subclasses such as the proxy classes, so this returns true
        // for any of the three models or their subtypes and false for every other class, without
        // throwing.
        return model.SectionDocument.class.isAssignableFrom(clazz) || model.ContentDocument.class.isAssignableFrom(clazz) || model.CategoryDocument.class.isAssignableFrom(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled with the realm, row, column info and field options before the
            // proxy is constructed.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            io.realm.internal.RealmProxyMediator.checkClass(clazz);
            if (clazz.equals(model.SectionDocument.class)) {
                return clazz.cast(new SectionDocumentRealmProxy());
            } else if (clazz.equals(model.ContentDocument.class)) {
                return clazz.cast(new ContentDocumentRealmProxy());
            } else if (clazz.equals(model.CategoryDocument.class)) {
                return clazz.cast(new CategoryDocumentRealmProxy());
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing happens in finally, so the context is emptied even when checkClass or the
            // unknown-class branch throws. The values set above therefore stay in the context only
            // while this call runs.
            objectContext.clear();
        }
    }
}

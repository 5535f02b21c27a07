package app.quotes2;

import java.util.List;

/**
 * The own quotes in own_content; OwnContentDaoImpl runs it. Rows are matched by their quote text.
 */
public interface CollectionDao2 {

    void deleteCollection(String quote);

    OwnQuoteEntity getCollectionByName(String quote);

    void insertCollections(OwnQuoteEntity... collection);

    List<OwnQuoteEntity> getAll();
}

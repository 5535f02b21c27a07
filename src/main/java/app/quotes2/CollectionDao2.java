package app.quotes2;

import java.util.List;

/**
 * The own quotes in own_content; OwnContentDaoImpl runs it. Rows are matched by their quote text.
 */
public interface CollectionDao2 {

    void deleteByQuote(String quote);

    OwnQuoteEntity findByQuote(String quote);

    void upsert(OwnQuoteEntity... entities);

    List<OwnQuoteEntity> getAll();
}

package app.category;

import app.entity.WordsEntity;

import java.util.List;

/**
 * Queries over the Content, Words and Categories tables of ContentDatabase; ContentDaoImpl runs them.
 */
public interface CategoryRepository {

    List search(String text, String language);

    ContentEntity getCategoryDetails(String id);

    List getSortedCategories(List ids, int limit, String language, int offset);

    WordsEntity findContent(String word);

    WordsEntity findContentBySlug(String slug);

    WordsEntity findContentById(String contentId);

    List getCategoriesByIds(List quotes);

    List getOrderedCategories(List ids, String language, int limit);

    /**
     * Returns the id of the content whose text equals the quote, or null.
     */
    String normalizeSlug(String quote);

    List getTopCategories(List ids, int limit);
}

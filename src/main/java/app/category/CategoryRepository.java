package app.category;

import app.entity.WordsEntity;

import java.util.List;
import java.util.Map;

/**
 * Queries over the Content, Words and Categories tables of ContentDatabase; ContentDaoImpl runs them.
 */
public interface CategoryRepository {

    List<ContentEntity> searchContent(String text, String language);

    ContentEntity getCategoryDetails(String id);

    List<ContentEntity> getSortedCategories(List<Integer> ids, int limit, String language, int offset);

    WordsEntity findContent(String word);

    WordsEntity findContentBySlug(String slug);

    WordsEntity findContentById(String contentId);

    /** The Words row (its word and examples) of each content that has one, by content id. */
    Map<String, WordsEntity> getQuoteWords();

    List<QuoteCategories> getCategoriesByIds(List<String> quotes);

    List<ContentEntity> getOrderedCategories(List<String> ids, String language, int limit);

    /**
     * The content of the categories with these slugs in the language, as getOrderedCategories
     * without a limit.
     */
    List<ContentEntity> getQuotesForCategories(List<String> slugs, String language);

    /**
     * Returns the id of the content whose text equals the quote, or null.
     */
    String normalizeSlug(String quote);

    List<ContentEntity> getTopCategories(List<String> ids, int limit);
}

package app.category;

import app.entity.CategoryContentCrossRef;

import java.util.List;

/**
 * Queries over the Categories table of ContentDatabase and its links to sections and content;
 * CategoryDaoImpl runs them.
 */
public interface CategoryDao {

    List<CategoryEntity> getCategoriesForSection(long sectionId);

    /**
     * The categories of the content with this id (Content.id).
     */
    List<CategoryEntity> getCategoriesForContent(String contentId);

    List<CategoryEntity> getCategoriesByLanguage(String language);

    List<CategoryEntity> getCategoriesBySlugs(List<String> slugs, String language);

    List<CategoryContentCrossRef> getCategoryContents(long contentId);

    /**
     * Categories of the language whose name contains the criteria.
     */
    List<CategoryEntity> search(String language, String criteria);

    List<String> getCategorySlugsForContent(String contentId);

    CategoryEntity findBySlugAndLanguage(String slug, String language);

    /**
     * The languages the installed categories come in, each once.
     */
    List<String> getLanguages();
}

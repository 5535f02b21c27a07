package app.category;

/**
 * The DAO ContentDatabase hands out by getArticleDao; it declares no queries.
 */
public interface CategoryDao {
}

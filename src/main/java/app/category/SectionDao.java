/*
 * Declares the lookup of sections for one language.
 */
package app.category;

import java.util.List;

public interface SectionDao {

    List<SectionEntity> getSectionsByLanguage(String lang);
}

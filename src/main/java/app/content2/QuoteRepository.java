/*
 * Declares lookups for quotes by id, page, position range or id list, along with their details,
 * settings, summaries, categories and sections, and whether a user has saved a quote. The nested
 * DefaultImpls helpers substitute default values for masked arguments and then call the matching
 * interface method.
 */
package app.content2;

import app.content.Transcription;
import app.content.WordInformation;

import app.content.Section;

import com.velmerel.model.Category;
import com.velmerel.model.UserQuote;

import java.util.List;

public interface QuoteRepository {

    // Resolves default arguments: a set bit in mask selects the parameter's default value
    public static abstract class DefaultImpls {
        /**
         * Bit 2 of mask covers limit: mask 2 with limit 10 calls getQuotes(ids, -1), while mask 0
         * passes 10 through; ids is never replaced. A non-null marker throws instead of
         * forwarding.
         */
        public static List<UserQuote> getQuotesDefault(QuoteRepository repository, String[] ids, int limit, int mask, Object marker) {
            if (marker == null) {
                return repository.getQuotes(ids, (mask & 2) != 0 ? -1 : limit);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getQuotes");
        }

        /**
         * Bit 1 covers expanded, so mask 1 forwards false whatever the caller gave, and mask 0
         * forwards the caller's value.
         */
        public static List<Section> getSectionsDefault(QuoteRepository quoteRepository, boolean expanded, int mask, Object marker) {
            if (marker == null) {
                return quoteRepository.getSections((mask & 1) != 0 ? false : expanded);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSections");
        }
    }

    UserQuote getUserQuote(String quoteId);
    WordInformation getQuoteDetails(String quoteId);
    Transcription getQuoteSettings(String quoteId);
    WordInformation getQuoteSummary(String quoteId);
    List<Category> getCategoriesForQuote(String quoteId);
    List<Section> getSections(boolean expanded);
    List<UserQuote> getQuotesPage(List<String> categories, int pageIndex);
    List<Category> getAllCategories();
    boolean isQuoteSaved(String quoteId, String userId);
    List<UserQuote> getQuotes(String[] ids, int count);
    List<UserQuote> getQuotesInRange(List<Integer> positions, int start, int end);
}

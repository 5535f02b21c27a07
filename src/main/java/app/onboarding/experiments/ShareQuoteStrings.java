/*
 * Fixed English strings for the share-quote feature, served by one shared instance. quoteTitle and
 * shareTitle return the same text, and the tap prompt ends with a UTF-16 surrogate-pair escape.
 */
package app.onboarding.experiments;

public final class ShareQuoteStrings {

    public static final ShareQuoteStrings instance = new ShareQuoteStrings();

    private ShareQuoteStrings() {}

    public String quoteTitle() {
        return "Quote of the day";
    }

    public String tapToReadPrompt() {
        return "Tap to read it \uD83D\uDC46";
    }

    public String shareTitle() {
        return "Quote of the day";
    }

    public String shareMessage() {
        return "Share this quote with anyone who has come a long way";
    }
}

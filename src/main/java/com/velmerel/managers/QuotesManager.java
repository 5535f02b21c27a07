/*
 * Manages motivational quote text for display and reminders, and tracks which quotes the user has
 * already read. Quote lines come from raw text resources or from lists passed in by callers, and
 * are merged into a capped per-category mix. The read-quote list is kept as a JSON array in the
 * default SharedPreferences under one key. getReadQuotes, addReadQuote and removeQuotesRead all
 * share that key, and the filtering methods drop read quotes before returning. The remaining
 * helpers format a single line: they split off the author, insert line breaks, shorten text for
 * reminders and strip accents.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

public class QuotesManager {

    private static final String PREF_QUOTES = "pref_quotescom.hrd.motivation_";
    private static final String PREF_QUOTE_REMINDER_POSITION = "pref_quote_reminder_positioncom.hrd.motivation_";

    public static final int AVERAGE_LINES = 5;

    /**
     * Adds a newline after each dot. When numQuotes is below AVERAGE_LINES it also breaks after
     * commas, so short quotes are spread over more lines. The placeholder swap keeps an ellipsis
     * from becoming three breaks. Example: "Go. Win, now" with numQuotes 3 becomes "Go.\n Win,\n
     * now".
     */
    public static String addBreakLinesAfterDot(int numQuotes, String quote, String quoteAuthor) {

        quote = quote.replace("...", "_Ç_");
        quote = quote.replaceAll("[.]", "$0\n");
        if (numQuotes < AVERAGE_LINES) {
            quote = quote.replaceAll("[!?;:,]", "$0\n");
        } else {
            quote = quote.replaceAll("[!?;:]", "$0\n");
        }
        // Trimming happens only when there is no author, so a trailing newline is kept before an
        // author line.
        if (quoteAuthor.isEmpty()) quote = quote.trim();
        quote = quote.replace("_Ç_", "...");
        // A text that ends in an ellipsis gets no break from the dot rule, so one is appended
        // here.
        if (quote.endsWith("...")) quote = quote + "\n";
        return quote;
    }

    /**
     * A fileQuotes value of 0 means "use the general quotes file for the current language files".
     * The method appends every line of the file to quotes and returns a new de-duplicated list.
     * Callers must use the return value, because the caller's list also receives the raw lines,
     * duplicates included. On IOException no lines are added and the input list is returned.
     */
    public static ArrayList<String> addQuotesFromFile(Context context, int fileQuotes, ArrayList<String> quotes) {

        if (fileQuotes == 0) {
            fileQuotes = context.getResources().getIdentifier("quotes" + SettingsManager.getLanguageFiles(), "raw", context.getPackageName());
        }

        ArrayList<String> quotesArray = new ArrayList<>();
        try {
            try (InputStream inputStream = context.getResources().openRawResource(fileQuotes);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) quotesArray.add(line);
            }
            quotes.addAll(quotesArray);
            quotes = removeDuplicates(quotes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return quotes;
    }

    /**
     * Adds unread lines from the named raw file to quotesMix and returns it. An unknown file name
     * falls back to the general file for the current language. Only the size of quotes is read
     * here, and it must be non-zero because it divides 100.
     */
    public static ArrayList<String> addQuotesFromFileOwnMix(Context context, String categoryFileName, ArrayList<String> quotes, ArrayList<String> quotesMix) {

        int category = context.getResources().getIdentifier(categoryFileName, "raw", context.getPackageName());

        if (category == 0) {
            category = context.getResources().getIdentifier("quotes" + SettingsManager.getLanguageFiles(), "raw", context.getPackageName());
        }

        ArrayList<String> quotesArray = new ArrayList<>();

        try {
            try (InputStream inputStream = context.getResources().openRawResource(category);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines already in this file or already in the mix are skipped, so the same
                    // quote never enters the mix twice from files.
                    if (!quotesArray.contains(line) && !quotesMix.contains(line)) quotesArray.add(line);
                }
            }

            ArrayList<String> readQuotes = getReadQuotes();
            if (readQuotes != null) quotesArray.removeAll(readQuotes);

            // Per-category cap: with 4 entries in quotes this gives 100 / 4 = 25. Integer division
            // means 3 entries give 33.
            int maxQuotesCategory = 100 / quotes.size();
            // The default category for the current language files always contributes at least 30
            // lines, even when many categories share the 100.
            if (categoryFileName.equals(context.getString(R.string.default_category) + SettingsManager.getLanguageFiles()) && maxQuotesCategory < 30) {
                maxQuotesCategory = 30;
            }
            int quotesAdded = 0;
            // The loop keeps running after the cap is reached but adds nothing more. Lines are
            // taken in file order.
            for (String quote : quotesArray) {
                if (quotesAdded < maxQuotesCategory) {
                    quotesAdded++;
                    quotesMix.add(quote);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return quotesMix;
    }

    /**
     * Works like the file mix, but with lines supplied by the caller. It uses the same 100 /
     * quotes.size() cap, with no minimum of 30 for the default category and no duplicate check
     * against quotesMix. Read quotes are removed from quotesFromDb in place.
     */
    public static ArrayList<String> addQuotesFromOwnOrFavorite(ArrayList<String> quotesFromDb, ArrayList<String> quotes, ArrayList<String> quotesMix) {

        ArrayList<String> readQuotes = getReadQuotes();
        if (readQuotes != null) quotesFromDb.removeAll(readQuotes);

        int maxQuotesCategory = 100 / quotes.size();
        int quotesAdded = 0;
        for (String quote : quotesFromDb) {
            if (quotesAdded < maxQuotesCategory) {
                quotesAdded++;
                quotesMix.add(quote);
            }
        }

        return quotesMix;
    }

    /**
     * Records a quote as read at most once and rewrites the whole JSON list. apply() writes
     * asynchronously, and any serialisation failure is silently ignored.
     */
    public static void addReadQuote(String quoteRead) {

        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> readQuotes = getReadQuotes();

        if (readQuotes == null) {
            readQuotes = new ArrayList<>();
        }
        if (!readQuotes.contains(quoteRead)) {
            readQuotes.add(quoteRead);
        }

        try {
            SharedPreferences.Editor editor = pref.edit();
            String json = new Gson().toJson(readQuotes);
            editor.putString(PREF_QUOTES, json);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Quotes of 80 characters or fewer are returned unchanged. Longer ones end with "..." after
     * one of two cuts.
     */
    public static String cutReminderQuote(String quote) {
        if (quote.length() > 80) {
            if (quote.length() > 95) {
                // For quotes over 95 characters, only the first 95 are searched for a connecting
                // word that starts after index 70. Example: " is " at index 75 gives substring(0,
                // 78), which ends with "is", so the result is that text plus "...".
                String reminderQuote = quote.substring(0, 95);
                String reminderQuoteCut = "";
                //       English
                if (reminderQuote.contains(" is ") && reminderQuote.indexOf(" is ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" is ") + 3);
                } else if (reminderQuote.contains(" and ") && reminderQuote.indexOf(" and ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" and ") + 4);
                } else if (reminderQuote.contains(" for ") && reminderQuote.indexOf(" for ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" for ") + 4);
                } else if (reminderQuote.contains(" to ") && reminderQuote.indexOf(" to ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" to ") + 3);
                } else if (reminderQuote.contains(" from ") && reminderQuote.indexOf(" from ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" from ") + 5);
                } else if (reminderQuote.contains(" the ") && reminderQuote.indexOf(" the ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" the ") + 4);
                } else if (reminderQuote.contains(" as ") && reminderQuote.indexOf(" as ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" as ") + 3);
                } else if (reminderQuote.contains(" will ") && reminderQuote.indexOf(" will ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" will ") + 5);
                } else if (reminderQuote.contains(" with ") && reminderQuote.indexOf(" with ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" with ") + 5);
                } else if (reminderQuote.contains(" are ") && reminderQuote.indexOf(" are ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" are ") + 4);
                }
                //    Español

                if (reminderQuote.contains(" es ") && reminderQuote.indexOf(" es ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" es ") + 3);
                } else if (reminderQuote.contains(" y ") && reminderQuote.indexOf(" y ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" y ") + 2);
                } else if (reminderQuote.contains(" para ") && reminderQuote.indexOf(" para ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" para ") + 5);
                } else if (reminderQuote.contains(" por ") && reminderQuote.indexOf(" por ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" por ") + 4);
                } else if (reminderQuote.contains(" como ") && reminderQuote.indexOf(" como ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" como ") + 5);
                } else if (reminderQuote.contains(" hasta ") && reminderQuote.indexOf(" hasta ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" hasta ") + 6);
                } else if (reminderQuote.contains(" con ") && reminderQuote.indexOf(" con ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" con ") + 4);
                } else if (reminderQuote.contains(" son ") && reminderQuote.indexOf(" son ") > 70) {
                    reminderQuoteCut = reminderQuote.substring(0, reminderQuote.indexOf(" son ") + 4);
                }
                if (!reminderQuoteCut.isEmpty()) return reminderQuoteCut + "...";
            }
            // Fallback cut: keep 80 characters, then finish the word in progress up to the next
            // space. For example, "ness more" starting at 80 adds "ness". If character 80 is a
            // space, nothing is added. With no later space, the quote stays at full length.
            String remainder = quote.substring(80);
            if (remainder.contains(" ")) {
                int spaceIndex = remainder.indexOf(' ');
                String remainderRest = remainder.substring(0, spaceIndex);
                quote = quote.substring(0, 80) + remainderRest;
            }
            quote += "...";
        }

        return quote;
    }

    /**
     * Parses "text @ author". A numQuotes of 0 is treated as AVERAGE_LINES. An "@" without
     * surrounding spaces leaves the whole line as text. isDefault skips line breaking. The link is
     * always set to an empty string.
     */
    public static Quote getQuote(int numQuotes, String word, boolean isDefault) {
        Quote quote = new Quote();

        String quoteAuthor = "";
        if (numQuotes == 0) numQuotes = AVERAGE_LINES;
        String quoteText;
        if (word.contains("@")) {
            quoteText = word.split(" @ ")[0];
            if (word.split(" @ ").length > 1) quoteAuthor = word.split(" @ ")[1];
        } else {
            quoteText = word;
        }

        if (!isDefault) quoteText = addBreakLinesAfterDot(numQuotes, quoteText, quoteAuthor);
        if (quoteText.contains("SHOW AD #")) {
            // For lines marked "SHOW AD #", only the segment between the first and second "#" is
            // kept as text.
            quoteText = quoteText.split("#")[1];
        }
        String quoteLink = "";

        quote.setText(quoteText);
        quote.setAuthor(quoteAuthor);
        quote.setLink(quoteLink);

        return quote;
    }

    /**
     * Returns the part after the first " @@ " separator, or null when the line has no "@@".
     */
    public static String getQuoteLink(String quote) {
        if (quote.contains("@@")) {
            return quote.split(" @@ ")[1];
        }

        return null;
    }

    public static int getQuoteReminderPosition() {
        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to 0 when no position has been stored.
        return pref.getInt(PREF_QUOTE_REMINDER_POSITION, 0);
    }

    /**
     * Returns null when nothing has ever been stored, but an empty list after removeQuotesRead.
     * Callers check for both.
     */
    public static ArrayList<String> getReadQuotes() {
        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pref.getString(PREF_QUOTES, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else {
            return null;
        }
    }

    /**
     * Parses a three-part "word @ text @ example" line. Parts that are missing stay empty, and a
     * line without "@" yields an empty Quote.
     */
    private static Quote getWord(String word) {
        String quoteAuthor = "";
        String quoteWord = "";
        String quoteText = "";
        if (word.contains("@")) {
            quoteWord = word.split(" @ ")[0];
            if (word.split(" @ ").length > 1) quoteText = word.split(" @ ")[1];
            if (word.split(" @ ").length > 2) quoteAuthor = word.split(" @ ")[2];
        }
        if (quoteWord.contains("SHOW AD #")) {
            quoteWord = quoteWord.split("#")[1];
        }

        Quote quote = new Quote();
        quote.setWord(quoteWord);
        quote.setText(quoteText);
        quote.setExample(quoteAuthor);

        return quote;
    }

    /**
     * The LinkedHashSet keeps the first occurrence of each line in its original order and returns
     * a new list.
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {

        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list = new ArrayList<>(set);

        return list;
    }

    /**
     * Stores an empty JSON array rather than removing the key, so later reads return an empty
     * list, not null.
     */
    public static void removeQuotesRead() {

        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> readQuotes = new ArrayList<>();

        SharedPreferences.Editor editor = pref.edit();
        String json = new Gson().toJson(readQuotes);
        editor.putString(PREF_QUOTES, json);
        editor.apply();
    }

    /**
     * Removes read quotes from the given list in place and returns the same list. The HashSet
     * makes each removal check constant time.
     */
    public static ArrayList<String> removeReadQuotes(ArrayList<String> quotes) {

        ArrayList<String> readQuotes = getReadQuotes();

        if (readQuotes != null && !readQuotes.isEmpty()) {
            HashSet<String> h = new HashSet<>(readQuotes);
            quotes.removeAll(h);
        }

        return quotes;
    }

    /**
     * Lightly shuffles the unread quotes. Each quote is inserted between 0 and 9 places before the
     * current end. Example: with 2 items placed, random is 0 or 1, so the third goes to index 2 or
     * 1. quotesCopy is the caller's list, so it is rewritten in place.
     */
    public static ArrayList<String> removeReadQuotesAndSort(ArrayList<String> quotes) {

        ArrayList<String> quotesCopy = removeReadQuotes(quotes);
        ArrayList<String> quotesAux = new ArrayList<>();
        ArrayList<String> quotesCopyAux = new ArrayList<>();
        quotesAux.addAll(quotesCopy);

        for (String quote : quotesAux) {

            int lastPosition = quotesCopyAux.size();
            int positionValue = Math.min(10, lastPosition);
            int random = 0;
            // nextInt needs a positive bound, so the first quote, with an empty target list, goes
            // straight to index 0.
            if (positionValue != 0) random = new Random().nextInt(positionValue);
            int actualPosition = Math.max(0, lastPosition - random);

            quotesCopyAux.add(actualPosition, quote);
        }

        quotesCopy.clear();
        quotesCopy.addAll(quotesCopyAux);
        return quotesCopy;
    }

    public static void setQuoteReminderPosition(int position) {
        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_QUOTE_REMINDER_POSITION, position);
        editor.apply();
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which are then removed.
     * For example, "é" becomes "e".
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    /**
     * Returns false only when the character exactly matches an entry in the specialCharactersFont
     * string array.
     */
    public static boolean supportsSpecialCharacters(String character, Context context) {
        Resources res = context.getResources();
        List<String> specialCharactersExceptions = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.specialCharactersFont)));
        for (String c : specialCharactersExceptions) {
            if (c.equals(character)) return false;
        }
        return true;
    }
}

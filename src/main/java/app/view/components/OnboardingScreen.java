/*
 * Enumerates onboarding screens, each paired with a display title that both getTitle and toString
 * return. Because toString gives the title rather than the constant name, string concatenation and
 * logging show titles. valueOf and name still work with constant names such as moodReason. The
 * cached entries list holds the constants in declaration order, which also fixes each ordinal.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingScreen {
    source("Onboarding Source Screen"),
    newIntro("Onboarding New Intro Screen"),
    info("Onboarding Info Screen"),
    /**
     * Titles do not always echo the constant name: familiarity is titled as an affirmations screen
     * and tagCloud as a topics followed screen. Code that looks up a screen must use either the
     * name or the title consistently.
     */
    familiarity("Onboarding Affirmations Screen"),
    ageRange("Onboarding Age Screen"),
    username("Onboarding User Name Screen"),
    gender("Onboarding Gender Screen"),
    improveAreas("Onboarding Improve Areas Screen"),
    mood("Onboarding Mood Screen"),
    moodReason("Onboarding Mood Triggers Screen"),
    moodReasonDetails("Onboarding Mood Reasons Details"),
    makeYours("Onboarding Make Yours Screen"),
    reminders("Onboarding Reminders Screen"),
    remindersFallback("Onboarding Reminders Fallback Screen"),
    themes("Onboarding Themes Screen"),
    wallpapers("Onboarding Wallpapers Screen"),
    wallpapersConfiguration("Onboarding Wallpapers Configuration Screen"),
    homeScreenWidgets("Onboarding Home Screen Widgets Screen"),
    premiumPaywall("Onboarding Premium Paywall Screen"),
    quoteWithTheme("Onboarding Quote Screen"),
    premiumPaywallHowTrialWorks("Onboarding How Trial Works Screen"),
    firstReligious("Onboarding First Religious Screen"),
    secondReligious("Onboarding Second Religious Screen"),
    relationship("Onboarding RelationShips Screen"),
    faith("Onboarding Faith Screen"),
    faithPractice("Onboarding Faith Practice Screen"),
    faithDenomination("Onboarding Faith Denomination Screen"),
    pause("Onboarding Pause Screen"),
    intention("Onboarding Intention Screen"),
    commitment("Onboarding Commitment Screen"),
    purposes("Onboarding Purposes Screen"),
    moreInfo("Onboarding More Info Break Screen"),
    level("Onboarding Level Screen"),
    topics("Onboarding Topics Screen"),
    peopleNamesLove("Onboarding People Names Love Screen"),
    peopleNamesLike("Onboarding People Names Like Screen"),
    peopleNamesNegative("Onboarding People Names Negative Screen"),
    benefits("Onboarding Benefits Screen"),
    challenge("Onboarding Challenge Screen"),
    aiVoicePicker("Onboarding AI Voices Screen"),
    zodiacSign("Onboarding Zodiac Screen"),
    tagCloud("Onboarding Topics Followed Screen"),
    prePaywall("Onboarding Pre Paywall Screen"),
    personalizedPlanPrepaywall("Onboarding Personalized Plan Pre Paywall Screen"),
    prePaywallReminder("Onboarding Pre Paywall Reminder Screen"),
    streaks("Onboarding Streaks Intro Screen"),
    practiceIntro("Onboarding Practice Intro Screen"),
    quizIntro("Onboarding Quiz Intro Screen"),
    levelBeginner("Onboarding Level Beginner Screen"),
    levelIntermediate("Onboarding Level Intermediate Screen"),
    levelAdvanced("Onboarding Level Advanced Screen"),
    quizEnd("Onboarding Quiz End Screen"),
    journey("Onboarding Joruney Screen"),
    finalQuestions("Onboarding Final Questions Screen"),
    mkthookprePaywall("Onboarding Mkt Hook Screen"),
    login("Onboarding Login Screen"),
    widgetsType("Onboarding Widgets Type Screen"),
    wordOfDayWidget("Onboarding Word of Day Widget Screen"),
    thirdStorytellingHTW("Onboarding HTW Storytelling Screen 3"),
    fusedStorytellingHTW("Onboarding HTW Storytelling Fused Screen"),
    /**
     * dynamic is the only constant with an empty title, so getTitle and toString give an empty
     * string for it. Compare against the constant itself instead of its text.
     */
    dynamic("");

    private final String title;

    private static final EnumEntries<OnboardingScreen> entries = EnumEntriesKt.enumEntries(values());

    OnboardingScreen(String title) {
        this.title = title;
    }

    /**
     * Returns the list built once at class load from values(), not a new list on each call. Its
     * order is declaration order, so inserting a constant mid-list shifts the index of every later
     * one.
     */
    public static EnumEntries<OnboardingScreen> getEntries() {
        return entries;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }

}

/*
 * Builds a section of categories tied to the current moment and passes it to withInserted at index
 * 1. timeBasedCategories collects slugs for the weekday, hour, day of month and season, plus the
 * seasonal data that is current. It resolves each slug through ContentManager, drops duplicate
 * ids, and tops the list up to eight with random picks from a fixed topic slug list. The result is
 * then shuffled.
 */
package app.sections

import android.content.Context
import app.common.util.DateRange
import app.common.util.DateUtils
import app.common.util.toArrayList
import app.common.util.withInserted
import app.content.Section
import app.resources.ResourceIds
import com.velmerel.managers.ContentManager
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.model.Category
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeBasedSectionDecorator(private val context: Context) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        return sections.withInserted(
            atIndex = 1,
            Section(
                name = context.getString(ResourceIds.timeBasedSectionTitle),
                categories = timeBasedCategories()
            )
        )
    }

    /**
     * Slugs that ContentManager cannot resolve are skipped, so an unknown slug just shrinks the
     * list.
     */
    private fun ArrayList<Category>.addCategory(slug: String) {
        val category = ContentManager.getCategoryBySlug(slug)
        if (category != null) {
            add(category)
        }
    }

    /**
     * These ids are the candidates for random filling. Matching is exact string equality, so an
     * entry such as "Deep" must match the id's case.
     */
    private val slugs = listOf<String>("funny","anger","selfesteem","lost","work","travel","beproductive","fear","gratitude","startchange","affirmations","goals","dream","beyourself","change","health","success","failure","team","sayings","moments-night","trust","keepcalm","letgo","stoicism","moveon","ego","selfdevelopment","perseverance","focus","friendship","death","anxiety","discipline","appreciate","hope","bestrong","time","patience","kindness","zen","courage","peace","humility","mindful","sadness","positivity","envy","forgive","body","hustle","freedom","excuses","short-quotes","life","happy","wisdom","relationship","confidence","wordsencouragement","loveyourself","tipshappier","creativity","past","mental-exercises","fake","training","frustration","pride","loyalty","sleep","enjoy-the-moment","self-awareness-questions","win","accountability","mantras","stress","tipsmotivated","life-lessons","selfrespect","motivation","leadership","thankful","bestfriend","strength","future","muhammad-ali","lewis-howes","smile","gym","introvert","disappointment","mark-twain","ernest-hemingway","selflove","marcus-aurelius","martin-luther-king","pain","passion","minimalism","lao-tzu","proverbs","growth","hellen-keller","distance","overthinking","nature","new-beginnings","bless","philosophy","Deep","missing","loving-kindness","tips-to-get-over-anxiety","gratitude-prompts","unconditional-love","beauty","routine","adventure","uncertainty","mistake","honesty","alone","tips-to-find-inspiration","community","heal")

    private fun Category.isTopicSlug(): Boolean = this.id in slugs

    private fun Category.startsWithQuotes(): Boolean = this.id.startsWith("quotes")

    private fun Category.startsWithTag(): Boolean = this.id.startsWith("tag-")

    fun timeBasedCategories(): ArrayList<Category> {
        val timeBasedCategories = ArrayList<Category>()
        val now = Calendar.getInstance()

        when (now.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> timeBasedCategories.addCategory("weekend")
            Calendar.MONDAY -> timeBasedCategories.addCategory("moments-monday")
            Calendar.FRIDAY -> timeBasedCategories.addCategory("moments-friday")
            Calendar.SATURDAY -> timeBasedCategories.addCategory("weekend")
        }

        // firstDayOfWeek follows the Calendar's default locale. On a Sunday in a Sunday-first
        // locale, both "weekend" and "new-week" are added.
        if (now.get(Calendar.DAY_OF_WEEK) == now.firstDayOfWeek) {
            timeBasedCategories.addCategory("new-week")
        }

        // Hour ranges are inclusive on the 24-hour clock. At 7:30 both morning slugs apply, at
        // 12:45 only "moments-morning" does, and at 2:00 or 21:00 both night slugs are added.
        val hour = now.get(Calendar.HOUR_OF_DAY)
        if (hour in 6..12) {
            timeBasedCategories.addCategory("moments-morning")
        }
        if (hour in 7..9) {
            timeBasedCategories.addCategory("good-morning")
        }
        if (hour in 0..3 || hour in 19..23) {
            timeBasedCategories.addCategory("moments-night")
            timeBasedCategories.addCategory("sleep")
        }
        val dayOfMonth = now.get(Calendar.DAY_OF_MONTH)
        if (dayOfMonth in 0..5) {
            timeBasedCategories.addCategory("new-month")
        }

        // The season ranges are rebuilt from the current year's string on every call. The year-end
        // range runs up to 1 January of the next year.
        val year = SimpleDateFormat("yyyy", Locale.ROOT).format(Date())

        val spring = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
        val springRange = DateRange(spring.parse("01-01-$year"), spring.parse("21-03-$year"))
        val yearEndRange = DateRange(spring.parse("21-12-$year"), spring.parse("01-01-${year.toInt() + 1}"))
        val summerRange = DateRange(spring.parse("22-03-$year"), spring.parse("21-06-$year"))
        val fallRange = DateRange(spring.parse("22-06-$year"), spring.parse("21-09-$year"))
        val winterRange = DateRange(spring.parse("22-09-$year"), spring.parse("20-12-$year"))

        val today = DateUtils.now()

        // The first matching range wins, so at most one season slug is added. How range endpoints
        // count is decided by DateRange.contains.
        when {
            springRange.contains(today) || yearEndRange.contains(today) -> timeBasedCategories.addCategory("winter")
            summerRange.contains(today) -> timeBasedCategories.addCategory("spring")
            fallRange.contains(today) -> timeBasedCategories.addCategory("summer")
            winterRange.contains(today) -> timeBasedCategories.addCategory("fall")
        }

        // Current seasonal entries are resolved again by id through ContentManager, so only ids it
        // knows reach the list.
        val seasonalCategories = SeasonalDataLoader
            .loadSeasonalCategories(context)
            .fold(ArrayList<Category>()) { acc, category ->
                if (category.isCurrent()) {
                    acc.addCategory(category.id!!)
                }
                acc
            }
        timeBasedCategories.addAll(seasonalCategories)
        // A seasonal id may repeat a weekday or hour slug. distinctBy keeps the first occurrence.
        val uniqueTimeBasedCategories = timeBasedCategories.distinctBy { it.id }.toArrayList()

        // Candidates exclude ids with the "quotes" or "tag-" prefix and keep only ids listed in
        // slugs.
        val topicCategories = ContentManager.getCategories()
            .asSequence()
            .filterNot { it.startsWithQuotes() }
            .filterNot { it.startsWithTag() }
            .filter { it.isTopicSlug() }
            .distinct()
            .toList()

        val limit = 8
        // Example: with three time-based entries, five distinct topics are added, and a draw whose
        // id is already present is retried. With eight or more entries, nothing is added or
        // removed.
        while (uniqueTimeBasedCategories.count() < limit) {
            val category = topicCategories.random()
            if (uniqueTimeBasedCategories.any { existing -> existing.id == category.id }) {
                continue
            }
            uniqueTimeBasedCategories.add(category)
        }

        // Shuffling means the weekday or season entries are not always shown first.
        return uniqueTimeBasedCategories.shuffled().toArrayList()
    }
}

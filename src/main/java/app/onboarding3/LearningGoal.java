/*
 * Learning goals, each pairing a lowercase id string with the resource id of its title text;
 * getId() and getTitleRes() return them unchanged.
 */
package app.onboarding3;

import kotlin.enums.EnumEntries;
import app.res.StringIds;

import kotlin.enums.EnumEntriesKt;

public enum LearningGoal {
    Enhance("enhance", StringIds.goal_enhance),
    Test("test", StringIds.goal_test),
    Job("job", StringIds.goal_job),
    Enjoy("enjoy", StringIds.goal_enjoy),
    Other("other", StringIds.goal_other),
    KnowingMore("knowing_more", StringIds.goal_knowing_more),
    BreakingBubble("breaking_bubble", StringIds.goal_breaking_bubble),
    LifelongLearner("lifelong_learner", StringIds.goal_lifelong_learner);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * Ids are set apart from constant names, e.g. KnowingMore has "knowing_more", so renaming a
     * constant keeps its id.
     */
    private final String id;
    private final int titleRes;

    LearningGoal(String id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final String getId() {
        return this.id;
    }
}

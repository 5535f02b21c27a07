package app.onboarding3;

import app.res.StringIds;

import yv.b_2;

public enum LearningGoal {
    /**
     * Each constant pairs a snake_case id with a string resource.
     */
    Enhance("enhance", StringIds.goal_enhance),
    Test("test", StringIds.goal_test),
    Job("job", StringIds.goal_job),
    Enjoy("enjoy", StringIds.goal_enjoy),
    Other("other", StringIds.goal_other),
    KnowingMore("knowing_more", StringIds.goal_knowing_more),
    BreakingBubble("breaking_bubble", StringIds.goal_breaking_bubble),
    LifelongLearner("lifelong_learner", StringIds.goal_lifelong_learner);

    private static final yv.a_2 entries = b_2.a(values());
    private final String id;
    /**
     * Despite its name, rank holds the string resource id, not an ordering value.
     */
    private final int rank;

    LearningGoal(String id, int rank) {
        this.id = id;
        this.rank = rank;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getId() {
        return this.id;
    }
}

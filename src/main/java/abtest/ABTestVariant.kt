package abtest

/** The side of a two-way A/B test the user is on: the control group or the tested variant. */
enum class ABTestVariant {
    CONTROL,
    VARIANT,
}

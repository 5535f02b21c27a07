package em

/** The variants of an A/B test, named as ABTestManager names them ('A' + index). */
enum class ABTestVariant { A, B, C, D }

package app.quotes

/** A premium-only action asked for without premium (the share watermark toggle). */
class PremiumRequiredException : Exception()

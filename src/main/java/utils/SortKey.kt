package utils

import java.text.CollationKey
import java.text.Collator

/** The text's collation key under the default locale, so texts sort as that locale orders them. */
fun String.sortKey(): CollationKey = Collator.getInstance().getCollationKey(this)

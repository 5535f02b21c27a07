package com.velmerel.backup

/** One own quote of a backup: a quote with author, a plain text, or a word with its definition. */
sealed interface OwnBackupItem

package utils

/** Whether a screen's load has ended with a value. */
fun allSucceeded(load: Result<*>?): Boolean = load?.isSuccess == true

package logging

/** The tag a class logs its lines under: its simple name. */
fun Any.logTag(): String = javaClass.simpleName

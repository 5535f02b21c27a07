package app.ui.tables

import java.io.File

/**
 * Only root and tiles must be passed; every other location defaults to null.
 */
class FileSet(
    val root: File?,
    val tiles: File?,
    val thumbs: File? = null,
    val pages: File? = null,
    val index: File? = null,
    val temp: File? = null,
    val meta: File? = null,
    val log: File? = null
) {

}

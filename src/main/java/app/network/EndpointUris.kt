package app.network

import android.net.Uri

/**
 * appendPath percent-encodes each segment, so a slash inside one segment stays escaped.
 */
fun Endpoint.toUri(): Uri {
  val builder = Uri.parse(baseUrl).buildUpon()
  // Font paths are not placed under the root path.
  if (this is Endpoint.FontPath) {
    segments.forEach(builder::appendPath)
  } else {
    builder.appendPath(rootPath)
    segments.forEach(builder::appendPath)
  }
  return builder.build()
}

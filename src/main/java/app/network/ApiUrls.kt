package app.network

fun getFunctionUrl(): String {
  return "https://functions.example/"
}

fun ApiRoute.buildUrl(
  host: String = "https://api.example/v1"
): String {
  return listOf(host, path).joinToString("/")
}

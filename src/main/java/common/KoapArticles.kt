package common

/**
 * Names of the articles of the code of administrative offences (KoAP), by article. The sources
 * carry no list of the articles, so no article has a name and the screens show the fine's own
 * description.
 */
object KoapArticles {
    private val names = HashMap<String, String>()

    fun getName(article: String): String? = names[article]
}

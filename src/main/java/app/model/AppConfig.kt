package app.model

/**
 * The remote configuration served as app_config.json and kept in preferences.
 */
class AppConfig {
    var androidAppVersion: Double = 0.0
    var androidAppURL: String = ""
    var isForceUpdateAndroid: Boolean = false
    var arabicUpdateMessage: String = ""
    var englishUpdateMessage: String = ""
    var showVideoInHelp: Boolean? = false
    var showFavoritesAds: Boolean? = false
    var showRecentAds: Boolean? = false
    var adEnabled: Boolean = false

    fun isAdEnabled(): Boolean = adEnabled
}

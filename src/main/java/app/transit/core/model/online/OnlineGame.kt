/*
 * Holds one online game's title, page URL and image URL.
 */
package app.transit.core.model.online

data class OnlineGame(val title: String, val url: String, val imageUrl: String)

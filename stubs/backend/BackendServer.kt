// Stand-in for the app's own backend (its hosts can't be reached from here): a small HTTP server on
// loopback that does the work of every endpoint the app calls. Config, routes and games come from the
// data files beside this file, and the games' images from its images/games folder; jobs, places,
// stops and users are kept in memory.
// Run it alone (on port 8080): mvn -q compile exec:java -Dexec.mainClass=backend.BackendServerKt
package backend

import app.model.AppConfig
import app.model.jobs.Job
import app.model.jobs.JobsResponse
import app.model.location.AddJobResponse
import app.transit.core.model.BusRoute
import com.brararex.busroutes.models.places.PlacesResponse
import com.brararex.busroutes.models.places.RouteItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Binds a JDK HttpServer on loopback (port 0 picks a free port) with two contexts; the JDK routes
 * each request to the longest matching path prefix, so /images/games/ serves image files and
 * everything else goes to answer, which decodes the query and any POST form and dispatches on the
 * exact path. reply turns any exception into a 500 with no body. The in-memory lists belong to the
 * instance, so they survive stop and start on the same object, and their readers and writers are
 * synchronized on it.
 */
class BackendServer(private val dataDir: File = File("stubs/backend/data")) {

    val jobs = ArrayList<Job>()
    val places = ArrayList<RouteItem>()
    val stops = ArrayList<Map<String, String>>()
    val users = ArrayList<Map<String, String>>()

    private val gson = Gson()
    private var server: HttpServer? = null

    /** The root URL that the app's base URLs hang off. */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(port: Int = 0): BackendServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            reply(exchange, "application/json; charset=utf-8") { answer(exchange).let { (code, body) -> code to body.toByteArray() } }
        }
        http.createContext("/images/games/") { exchange ->
            val file = File(dataDir, "images/games/" + exchange.requestURI.path.substringAfterLast('/'))
            reply(exchange, "image/png") { if (file.isFile) 200 to file.readBytes() else 404 to ByteArray(0) }
        }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun reply(exchange: HttpExchange, type: String, answer: () -> Pair<Int, ByteArray>) {
        try {
            val (code, bytes) = answer()
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            exchange.sendResponseHeaders(500, -1)
        } finally {
            exchange.close()
        }
    }

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val query = params(exchange.requestURI.rawQuery)
        val form = if (exchange.requestMethod == "POST") params(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
        return when (exchange.requestURI.path) {
            "/api/app_config.json" -> 200 to gson.toJson(gson.fromJson(data("app_config.json"), AppConfig::class.java))
            "/api/kuwait_bus_routes_v3.json" -> 200 to data("kuwait_bus_routes_v3.json")
            "/api/games.json" -> 200 to data("games.json")
            "/api/get_jobs2.php" -> 200 to gson.toJson(jobsPage(query["page"]?.toIntOrNull() ?: 1, query["search"].orEmpty()))
            "/api/add_job_ads.php" -> status(addJob(form))
            "/api/get_places.php" -> 200 to gson.toJson(PlacesResponse(searchPlaces(query["keyword"].orEmpty())))
            "/api/add_place.php" -> status(addPlace(form))
            "/api/add_stop.php" -> status(addStop(form))
            "/bus_finder_api/add_user.php" -> status(addUser(form))
            else -> 404 to "{}"
        }
    }

    private fun data(name: String) = File(dataDir, name).readText()

    private fun status(ok: Boolean) = 200 to gson.toJson(AddJobResponse(ok))

    private fun params(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    /** Newest first, PAGE_SIZE a page; a page past the end is empty. */
    @Synchronized
    private fun jobsPage(page: Int, search: String): JobsResponse {
        val matching = jobs.asReversed().filter { search.isBlank() || it.content.contains(search.trim(), ignoreCase = true) }
        return JobsResponse(ArrayList(matching.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
    }

    @Synchronized
    private fun addJob(form: Map<String, String>): Boolean {
        val content = form["content"].orEmpty()
        if (content.isBlank()) return false
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        jobs.add(Job((jobs.size + 1).toString(), content, date, form["is_confirmed"] ?: "0"))
        return true
    }

    @Synchronized
    private fun searchPlaces(keyword: String): ArrayList<RouteItem> = ArrayList(places.filter {
        keyword.isNotBlank() && (it.primaryText.contains(keyword, ignoreCase = true) || it.secondaryText.contains(keyword, ignoreCase = true))
    })

    @Synchronized
    private fun addPlace(form: Map<String, String>): Boolean {
        val placeId = form["place_id"].orEmpty()
        if (placeId.isEmpty()) return false
        // The app posts back only the point of a place it fetched: the texts held for it stay.
        val held = places.firstOrNull { it.placeId == placeId }
        places.removeAll { it.placeId == placeId }
        places.add(RouteItem(placeId, form["address"].takeUnless { it.isNullOrEmpty() } ?: held?.primaryText.orEmpty(),
            form["area"].takeUnless { it.isNullOrEmpty() } ?: held?.secondaryText.orEmpty(),
            form["lat"]?.toDoubleOrNull() ?: 0.0, form["lng"]?.toDoubleOrNull() ?: 0.0))
        return true
    }

    @Synchronized
    private fun addStop(form: Map<String, String>): Boolean {
        val routes: List<BusRoute> = gson.fromJson(data("kuwait_bus_routes_v3.json"), object : TypeToken<List<BusRoute>>() {}.type)
        if (form["name"].isNullOrBlank() || routes.none { it.rId == form["route_id"] }) return false
        stops.add(form)
        return true
    }

    @Synchronized
    private fun addUser(form: Map<String, String>): Boolean {
        if (form["firebaseUserId"].isNullOrBlank()) return false
        users.removeAll { it["firebaseUserId"] == form["firebaseUserId"] }
        users.add(form)
        return true
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}

fun main(args: Array<String>) {
    val server = BackendServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in serving at ${server.url}")
}

/*
 * Exercises the app's loaders, presenters and user module against the loopback backend that
 * AppHost starts, under Robolectric. Each loader answers through a listener. The small listener
 * classes record the answer in a field, and AppHost.await runs the main looper until that field is
 * non-null. The tests cover the served config, routes and games; job posting with search and
 * paging; places and stops; adding a user; and the error callbacks. The failure test swaps the
 * server through servedFrom, which restarts the shared backend afterwards.
 */
package com.brararex.busroutes

import app.data.model.UserEntity
import app.di.module.NetworkModule
import app.di.module.UserModule
import app.model.AppConfig
import app.model.jobs.JobsResponse
import app.model.location.AddJobResponse
import app.transit.core.model.BusRoute
import app.transit.core.model.online.OnlineGame
import backend.BackendServer
import com.brararex.busroutes.models.places.RouteItem
import com.brararex.busroutes.views.AppConfigListener
import com.brararex.busroutes.views.AppConfigLoader
import com.brararex.busroutes.views.jobs.JobPostCallback
import com.brararex.busroutes.views.jobs.JobPoster
import com.brararex.busroutes.views.jobs.JobsLoadListener
import com.brararex.busroutes.views.jobs.JobsLoader
import com.brararex.busroutes.views.routes.PlacesListener
import com.brararex.busroutes.views.routes.PlacesPresenter
import com.brararex.busroutes.views.routes.map.BusRoutesListener
import com.brararex.busroutes.views.routes.map.BusRoutesLoader
import com.brararex.busroutes.views.routes.map.MapDataListener
import com.brararex.busroutes.views.routes.map.MapPlacesPresenter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    /**
     * Touching AppHost.backend starts the shared loopback server on first use and sets the
     * busroutes.server system property to its URL.
     */
    private val backend = AppHost.backend

    /**
     * Each listener class stores its answer in a nullable field or sets a flag. A test then hands
     * AppHost.await a block that stays null until the answer lands.
     */
    private class Config : AppConfigListener {
        var loaded: AppConfig? = null
        var failed = false
        override fun onConfigLoaded(model: AppConfig) { loaded = model }
        override fun onConfigError() { failed = true }
    }

    private class Routes : BusRoutesListener {
        var loaded: ArrayList<BusRoute>? = null
        var failed = false
        override fun onRoutesLoaded(routes: ArrayList<BusRoute>) { loaded = routes }
        override fun onLoadFailed() { failed = true }
    }

    private class MapData : MapDataListener {
        var stop: AddJobResponse? = null
        var games: ArrayList<OnlineGame>? = null
        override fun onStopAdded(response: AddJobResponse?) { stop = response }
        override fun onOnlineGamesLoaded(games: ArrayList<OnlineGame>) { this.games = games }
    }

    /**
     * Loads one page of jobs for the query and waits until the listener fills loaded. Clearing
     * loaded afterwards makes the next call wait for its own answer instead of reusing this one.
     */
    private fun jobs(page: Int, query: String): JobsResponse {
        var response: JobsResponse? = null
        JobsLoader(object : JobsLoadListener {
            override fun onJobsLoaded(response: JobsResponse) { this@BackendTest.loaded = response }
            // A failure is ignored, so await gives up after its 20 seconds and the non-null
            // assertion below throws.
            override fun onJobsLoadFailed() {}
        }).loadJobs(page, query)
        response = AppHost.await { loaded }
        loaded = null
        return response!!
    }

    private var loaded: JobsResponse? = null
    private var posted: Boolean? = null

    @Test
    fun configRoutesAndGamesComeFromTheServedDataFiles() {
        val config = Config()
        AppConfigLoader(config).loadAppConfig()
        assertEquals(2.5, AppHost.await { config.loaded }!!.androidAppVersion, 0.0)
        // A build that is not debuggable writes no headers or bodies to the log.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("androidAppVersion") })

        val routes = Routes()
        BusRoutesLoader(routes).loadBusRoutes()
        val loaded = AppHost.await { routes.loaded }!!
        assertEquals(listOf("13", "17", "24", "101"), loaded.map { it.rNumber })
        // Every route needs English stations and an Arabic list that contains the Arabic comma.
        assertTrue(loaded.all { it.stationsEn.isNotEmpty() && it.stationsAr.contains('\u060c') })

        val data = MapData()
        MapPlacesPresenter(data).loadOnlineGames()
        assertEquals("Bus Race", AppHost.await { data.games }!![0].title)
    }

    @Test
    fun postedJobsAreListedNewestFirstSearchedAndPaged() {
        val poster = JobPoster(object : JobPostCallback {
            override fun onJobPosted(posted: Boolean) { this@BackendTest.posted = posted }
        })
        // Eleven posts, each awaiting its true answer before the next one starts, so the server
        // receives them in order.
        for (i in 1..11) {
            posted = null
            poster.postJob("Driver $i\nFull time\n5555")
            assertEquals(true, AppHost.await { posted })
        }
        // The unfiltered first page starts with the last post, Driver 11, so the list runs newest
        // first.
        assertTrue(jobs(1, "").jobs[0].content.startsWith("Driver 11"))
        val first = jobs(1, "driver")
        // With eleven matching posts, the first page holds PAGE_SIZE of them, the second the one
        // left over and the third none. The lower-case query matching Driver shows the search
        // ignores case.
        assertEquals(BackendServer.PAGE_SIZE, first.jobs.size)
        assertEquals(1, jobs(2, "driver").jobs.size)
        assertTrue(jobs(3, "driver").jobs.isEmpty())
        // The query driver 10 matches only Driver 10: Driver 1 lacks the trailing 0, and Driver 11
        // has a 1 where the 0 would be.
        assertEquals(listOf("Driver 10\nFull time\n5555"), jobs(1, "driver 10").jobs.map { it.content })
    }

    @Test
    fun placesAddedAreFoundByKeywordAndStopsNeedAKnownRoute() {
        // A null listener gets no answer, so the test waits on backend.places before searching.
        MapPlacesPresenter(null).addPlace("place-1", "Marina Mall", "Salmiya", 29.34, 48.09)
        var found: ArrayList<RouteItem>? = null
        val presenter = PlacesPresenter(object : PlacesListener {
            override fun onPlacesLoaded(routes: ArrayList<RouteItem>) { found = routes }
        })
        AppHost.await { backend.places.takeIf { it.isNotEmpty() } }
        presenter.searchPlaces("marina")
        assertEquals("place-1", AppHost.await { found }!!.single().placeId)

        val data = MapData()
        // A stop on known route 1 is accepted, while an unknown route id comes back with status
        // false rather than through an error path.
        MapPlacesPresenter(data).addStop("Salmiya stop", 29.33, 48.07, "1")
        assertTrue(AppHost.await { data.stop }!!.status)
        data.stop = null
        MapPlacesPresenter(data).addStop("Nowhere", 29.0, 48.0, "no-such-route")
        assertEquals(false, AppHost.await { data.stop }!!.status)
    }

    @Test
    fun userIsAddedThroughTheRepositoryAndInteractor() {
        val network = NetworkModule()
        val api = network.provideUserApi(network.provideRetrofit(network.provideGson(), network.provideOkHttpClient(null)))
        val interactors = UserModule().provideUserInteractors(UserModule().provideUserRepository(api))
        // addUser suspends, so runBlocking runs it to completion before the server's stored users
        // are checked.
        runBlocking { interactors.addUser.addUser(UserEntity("+96550000000", "phone", "uid-1", "Rider")) }
        assertEquals("+96550000000", backend.users.single { it["firebaseUserId"] == "uid-1" }["identifier"])
    }

    @Test
    fun failuresAndNon200RepliesCallTheErrorCallbacks() {
        // With nothing listening on the port, both loaders must reach their error callbacks.
        AppHost.servedFrom(null) {
            val config = Config()
            AppConfigLoader(config).loadAppConfig()
            assertTrue(AppHost.await { config.failed.takeIf { it } } == true)
            val routes = Routes()
            BusRoutesLoader(routes).loadBusRoutes()
            assertTrue(AppHost.await { routes.failed.takeIf { it } } == true)
        }
        // A server over a missing data directory answers, but not with 200. That must also count
        // as failure and leave no config loaded.
        AppHost.servedFrom(File("no-data")) {
            val refused = Config()
            AppConfigLoader(refused).loadAppConfig()
            assertTrue(AppHost.await { refused.failed.takeIf { it } } == true)
            assertNull(refused.loaded)
            val routes = Routes()
            BusRoutesLoader(routes).loadBusRoutes()
            assertTrue(AppHost.await { routes.failed.takeIf { it } } == true)
        }
    }
}

package com.calnorel.owner

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnorel.owner.data.SessionStore
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * Test helper: runs MainActivity under Robolectric against a test HTTP server listening where the
 * build setting (BuildConfig.API_BASE_URL) points the app.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = MockWebServer()
    private val base = BuildConfig.API_BASE_URL.toHttpUrl()
    private val routes = mutableMapOf<String, MockResponse>()

    /** Requests the app made, as "METHOD path?query" under the base URL, with their bodies. */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                val path = url.encodedPath.removePrefix(base.encodedPath)
                requests += "${request.method} $path${url.encodedQuery?.let { "?$it" } ?: ""}" to request.body.readUtf8()
                return routes["${request.method} $path"] ?: MockResponse().setResponseCode(404).setBody("{\"message\":\"Tidak ada.\"}")
            }
        }
        server.start(InetAddress.getByName(base.host), base.port)
    }

    @After
    fun stopServer() = server.shutdown()

    /** Answers METHOD path (under the base URL) with the JSON body and code. */
    fun serve(route: String, json: String, code: Int = 200) {
        routes[route] = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json)
    }

    fun session() = SessionStore(ApplicationProvider.getApplicationContext())

    fun launch(loggedInAs: String? = null): ActivityScenario<MainActivity> {
        loggedInAs?.let { session().apply { token = "tok-1"; userName = it } }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performClick()
    }

    fun clickIcon(description: String) {
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription(description).performClick()
    }

    fun requested(prefix: String) = requests.any { it.first.startsWith(prefix) }
}

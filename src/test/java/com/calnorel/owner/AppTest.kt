package com.calnorel.owner

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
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
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

typealias MainActivityScenario = ActivityScenario<MainActivity>

/**
 * Test helper: runs MainActivity under Robolectric against a test HTTP server listening where the
 * build setting (BuildConfig.API_BASE_URL) points the app.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1400dp")
abstract class AppTest {
    /**
     * Compose's AndroidUiDispatcher.Main lives as long as the JVM. A callback that it has posted and
     * not yet run when a test ends would be dropped with Robolectric's main looper, and the dispatcher
     * would then run nothing again, so no later test could get idle. This rule sits outside the
     * compose rule and runs the looper out after it.
     */
    @get:Rule(order = 0)
    val idleAfter = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() = try {
                base.evaluate()
            } finally {
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }

    @get:Rule(order = 1)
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

    fun launch(loggedInAs: String? = null): MainActivityScenario {
        loggedInAs?.let { session().apply { token = "tok-1"; userName = it } }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) {
        waitFor(text)
        val node = compose.onAllNodesWithText(text).onFirst()
        // Rows below the fold are brought into view first.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    fun MainActivityScenario.back() {
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** The reports a dashboard loads: sales, accounting with a cash-in detail, and the logistics stat. */
    fun serveDashboard(pending: Int = 3) {
        serve("GET pos/sales-dashboard", SALES)
        serve("GET accounting/report", ACCOUNTING)
        serve("GET logistics/admin/dashboard", """{"stats":[{"key":"pending_po","value":$pending}]}""")
    }

    fun clickIcon(description: String) {
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription(description).performClick()
    }

    fun requested(prefix: String) = requests.any { it.first.startsWith(prefix) }
}

const val SALES = """{"range_label":"Periode uji","summary":{"transactions":42,"produk_qty":118,"jasa_qty":12.5,"total_qty":130.5},
 "channels":[{"label":"WhatsApp","transactions":9,"omzet":3120000}],
 "top_produk":[{"name":"Kaos Polos Hitam","sku":"KPH","qty":64}]}"""

const val ACCOUNTING = """{"revenue":14245000,"net_profit":3775000,"gross_profit":6125000,"gross_margin":43,"cogs":8120000,
 "total_expenses":2350000,"cash_in":11800000,"cash_out":9400000,"net_cash_flow":2400000,
 "compare":{"revenue_delta_pct":12.4,"net_profit_delta_pct":-3.1},
 "charts":{"dailyLabels":["1 Des","2 Des"],"dailyRevenue":[1,2],"dailyNetProfit":[1,1],"expenseLabels":["Gaji"],"expenseValues":[1500000]},
 "cash_in_detail":{"revenue":14245000,"cash_in":11800000,"uncollected":2445000,"by_status":[
  {"label":"Tempo belum jatuh bayar","invoices":2,"amount":2445000,"notes":[
   {"invoice_number":"INV-31","customer":"CV Maju Jaya","remaining":1250000,"total":1250000,
    "lines":[{"name":"Kaos Polos Hitam L","qty":10,"amount":900000}],"more_lines":1}]}]}}"""

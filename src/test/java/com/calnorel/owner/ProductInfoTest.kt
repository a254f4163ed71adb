/*
 * Opens a product lookup from a dashboard card and checks the detail it shows. One test follows
 * photos, per-size stock and a related item, stubbing the lookup again before that tap. The other
 * checks that a not-found answer shows the server's message and that retry sends exactly one more
 * lookup.
 */
package com.calnorel.owner

import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Test

class ProductInfoTest : AppTest() {
    /**
     * The chosen variant is KPH-L, so size L with stock 0 shows first. Each view label also serves
     * as the image content description.
     */
    private val shirt = """{"found":true,"product":{"id":1,"sku":"KPH","name":"Kaos Hitam","price":90000,
        "views":[{"label":"Depan","image_url":"x:a"},{"label":"Belakang","image_url":"x:b"}]},
        "variant":{"sku":"KPH-L"},
        "variants":[{"sku":"KPH-M","label":"M","stock":40},{"sku":"KPH-L","label":"L","stock":0}],
        "related":[{"sku":"KPP","name":"Kaos Putih","price":85000}]}"""

    @Test
    fun aProductShowsPhotosSizesAndRelatedOnesWhichOpen() {
        serveDashboard()
        serve("GET pos/lookup", shirt)
        launch(loggedInAs = "Budi")
        click("Kaos Polos Hitam")
        waitFor("Kaos Hitam")
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Belakang").fetchSemanticsNodes().isNotEmpty() }
        waitFor("Stok L : 0")
        click("M")
        waitFor("Stok M : 40")

        serve("GET pos/lookup", """{"found":true,"product":{"id":2,"sku":"KPP","name":"Kaos Putih Polos","stock":7}}""")
        click("Kaos Putih")
        waitFor("Stok : 7")
        // A related item is looked up by its sku, with sales=1 added to the query.
        compose.waitUntil(10_000) { requested("GET pos/lookup?code=KPP&sales=1") }
    }

    @Test
    fun aCodeNotFoundShowsItsMessageAndRetryAsksAgain() {
        serveDashboard()
        serve("GET pos/lookup", """{"found":false,"message":"Produk KPH tidak ditemukan."}""")
        launch(loggedInAs = "Budi")
        click("Kaos Polos Hitam")
        click("Produk KPH tidak ditemukan.")
        click("Coba lagi")
        // Waiting for the second lookup first keeps the next waitFor from passing on the message
        // left over from the first one.
        compose.waitUntil(10_000) { requests.count { it.first.startsWith("GET pos/lookup") } == 2 }
        waitFor("Produk KPH tidak ditemukan.")
        assertEquals(2, requests.count { it.first.startsWith("GET pos/lookup") })
    }
}

/*
 * Checks login from end to end. A refused password keeps the form with no token stored, and a
 * later good response opens the dashboard and stores the token. An account that is not an admin is
 * turned away even though the server issued a token.
 */
package com.calnorel.owner

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginTest : AppTest() {
    private fun typeAndSubmit(user: String, password: String) {
        waitFor("Username")
        compose.onNodeWithText("Username").performTextInput(user)
        compose.onNodeWithText("Password").performTextInput(password)
        click("Masuk")
    }

    @Test
    fun wrongPasswordStaysThenRightOneOpensTheDashboard() {
        // The server's own message is not what appears, because a 401 shows the screen's fixed
        // text instead.
        serve("POST login", """{"message":"Kredensial salah."}""", 401)
        launch()
        typeAndSubmit("budi", "salah")
        waitFor("Username atau password salah.")
        assertNull(session().token)

        serve("POST login", """{"token":"t-9","user":{"username":"budi","full_name":"Budi Santoso","is_admin":true}}""")
        serveDashboard()
        compose.onNodeWithText("Password").performTextInput("benar")
        click("Masuk")
        waitFor("Faktur menunggu jumlah beli")
        assertEquals("t-9", session().token)
        clickIcon("Menu")
        waitFor("Budi Santoso")
    }

    @Test
    fun nonOwnerAccountIsRefused() {
        // The response carries a token, yet it must not be kept because is_admin is false.
        serve("POST login", """{"token":"t-2","user":{"username":"sari","is_admin":false}}""")
        launch()
        typeAndSubmit("sari", "rahasia")
        waitFor("Aplikasi ini untuk akun Owner.")
        assertNull(session().token)
    }
}

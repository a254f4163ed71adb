/*
 * Creates the shared dependency container once at process start, exposing it read-only to the rest
 * of the app.
 */
package com.calnorel.owner

import android.app.Application
import com.calnorel.owner.data.OwnerContainer

class OwnerApp : Application() {
    lateinit var container: OwnerContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = OwnerContainer(this)
    }
}

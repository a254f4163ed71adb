/*
 * Login credentials body; Gson writes deviceName under the device_name key, with a fixed default.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class LoginRequest(val username: String, val password: String, @SerializedName("device_name") val deviceName: String = "Acme Owner Android")

/*
 * Retrofit service that posts a LoginRequest to the relative login path and suspends until the
 * LoginResponse arrives.
 */
package com.calnorel.owner.data.api

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST("login")
    suspend fun login(@Body body: LoginRequest): LoginResponse
}

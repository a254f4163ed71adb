/*
 * Builds the network stack and repository once, sharing one SessionStore between the HTTP
 * interceptor and OwnerRepository. The interceptor asks each request for JSON and attaches a
 * bearer token when one is stored. Retrofit turns AuthApi and OwnerApi into calls over that
 * client.
 */
package com.calnorel.owner.data

import android.content.Context
import com.calnorel.owner.BuildConfig
import com.calnorel.owner.data.api.AuthApi
import com.calnorel.owner.data.api.OwnerApi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OwnerContainer(context: Context) {
    val session = SessionStore(context)

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val builder = chain.request().newBuilder().header("Accept", "application/json")
            // The token is read again on every request, so a login or logout takes effect without
            // rebuilding the client.
            session.token?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", "Bearer $it") }
            chain.proceed(builder.build())
        }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.API_BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val authApi = retrofit.create(AuthApi::class.java)
    private val ownerApi = retrofit.create(OwnerApi::class.java)

    val repository = OwnerRepository(authApi, ownerApi, session)
}

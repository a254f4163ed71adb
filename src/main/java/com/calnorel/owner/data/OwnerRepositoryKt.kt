@file:JvmName("OwnerRepositoryKt")

package com.calnorel.owner.data

import retrofit2.HttpException

internal fun HttpException.errorMessage(fallback: String): String {
    val raw = response()?.errorBody()?.string().orEmpty()
    val found = Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(raw)?.groupValues?.getOrNull(1)
    // Literal backslash-n sequences become spaces, and a blank or missing message falls back.
    return found?.replace("\\n", " ")?.ifBlank { fallback } ?: fallback
}

/*
 * Carries a user's name, division and flags; missing flags default to a non-admin, active user.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class OwnerUser(
    val username: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    val division: String? = null,
    @SerializedName("is_admin") val isAdmin: Boolean = false,
    @SerializedName("is_active") val isActive: Boolean = true
)

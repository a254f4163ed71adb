/*
 * Login reply holding an optional token and user; either may be null.
 */
package com.calnorel.owner.data.api

data class LoginResponse(val token: String? = null, val user: OwnerUser? = null)

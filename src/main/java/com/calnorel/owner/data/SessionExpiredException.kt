/*
 * Signals an expired session, carrying a fixed user-facing message in Indonesian.
 */
package com.calnorel.owner.data

class SessionExpiredException : IllegalStateException("Sesi habis. Masuk lagi.")

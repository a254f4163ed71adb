package com.calnorel.owner.ui.shell

/**
 * The owner console's top-level destinations.
 */
enum class OwnerPage { Summary, Purchases, Team }

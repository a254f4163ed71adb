package com.calnorel.owner.ui.shell

/**
 * The owner console's top-level destinations.
 */
private enum class OwnerPage { Summary, Purchases, Team }

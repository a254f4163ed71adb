/*
 * Wraps content in MaterialTheme using a single fixed light color scheme. No dark or dynamic
 * variant is chosen here.
 */
package com.calnorel.owner.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Color roles not named here keep the defaults from lightColorScheme.
 */
private val OwnerColors = lightColorScheme(
    primary = Color(0xFF0B92D3),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFD7F0FB),
    onPrimaryContainer = Color(0xFF06344C),
    background = Color(0xFFF4F8FB),
    onBackground = Color(0xFF0F172A),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF0F172A),
    onSurfaceVariant = Color(0xFF64748B),
)

/** Tema light aplikasi owner. */
@Composable
fun OwnerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = OwnerColors, content = content)
}

package com.calnorel.owner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.calnorel.owner.ui.OwnerRoot
import com.calnorel.owner.ui.OwnerTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge to edge: the shell pads its own content by the status bar insets.
        enableEdgeToEdge()
        setContent { OwnerTheme { OwnerRoot((application as OwnerApp).container) } }
    }
}

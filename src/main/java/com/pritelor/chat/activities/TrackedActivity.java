package com.pritelor.chat.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that track whether they are in front (MainActivity, with ActivityTracker).
 */
public abstract class TrackedActivity extends AppCompatActivity {
}

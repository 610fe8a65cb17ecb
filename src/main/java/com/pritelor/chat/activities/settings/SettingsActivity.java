/*
 * Shows a single TextView holding the settings string as its whole content.
 */
package com.pritelor.chat.activities.settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.chat.R;

/**
 * Opened from the chat list; shows its name only.
 */
public class SettingsActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView title = new TextView(this);
    // Taken from a string resource, so the text follows the device language.
    title.setText(R.string.settings);
    setContentView(title);
  }
}

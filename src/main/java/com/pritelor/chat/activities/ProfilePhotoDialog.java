/*
 * Builds a vertical layout in code: the ic_avatar picture above the name that ChatRepository finds
 * for the "uid" extra.
 */
package com.pritelor.chat.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.chat.R;
import com.pritelor.chat.utils.ChatRepository;

/**
 * The profile photo of the user whose uid is "uid", with the user's name. There are no photos
 * here, so it shows the placeholder picture.
 */
public class ProfilePhotoDialog extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    ImageView photo = new ImageView(this);
    photo.setImageResource(R.drawable.ic_avatar);
    // The size is 400 by 400 raw pixels, not scaled for screen density.
    layout.addView(photo, 400, 400);
    TextView name = new TextView(this);
    // The name comes from findUser, which searches only the chats' users and group members.
    name.setText(ChatRepository.getInstance().findUser(getIntent().getStringExtra("uid")).getUserName());
    layout.addView(name);
    setContentView(layout);
  }
}

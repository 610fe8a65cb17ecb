/*
 * Reads the "uid" extra and makes a Toolbar both the whole content view and the action bar. The
 * bar's title is the name of the user that ChatRepository.findUser returns for that uid. The media
 * menu item passes the same uid on to MediaGalleryActivity.
 */
package com.pritelor.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pritelor.chat.R;
import com.pritelor.chat.utils.ChatRepository;

/**
 * A chat, opened with the user's uid as "uid": shows that user's name in its bar, and its menu
 * opens the chat's media gallery.
 */
public class ChatActivity extends AppCompatActivity {
  private String uid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    uid = getIntent().getStringExtra("uid");
    Toolbar toolbar = new Toolbar(this);
    setContentView(toolbar);
    setSupportActionBar(toolbar);
    // getSupportActionBar returns the toolbar here because setSupportActionBar ran just before.
    getSupportActionBar().setTitle(ChatRepository.getInstance().findUser(uid).getUserName());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_chat, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_item_media) {
      startActivity(new Intent(this, MediaGalleryActivity.class).putExtra("uid", uid));
      return true;
    }
    // Any other item gets the default handling.
    return super.onOptionsItemSelected(item);
  }
}

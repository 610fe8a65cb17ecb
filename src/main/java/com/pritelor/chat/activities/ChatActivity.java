package com.pritelor.chat.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pritelor.chat.utils.ChatRepository;

/**
 * A chat, opened with the user's uid as "uid": shows that user's name in its bar.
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
    getSupportActionBar().setTitle(ChatRepository.getInstance().findUser(uid).getUserName());
  }
}

/*
 * Builds the whole screen in code: a multiple-choice list of each chat user's name above a send
 * button. users and names are filled together, so a checked position i selects users.get(i). The
 * picked users go back as a serializable ArrayList extra named "data", and the activity then
 * finishes.
 */
package com.pritelor.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.chat.R;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.utils.ChatRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the users to forward to among the users of the app's chats. Send returns RESULT_OK with
 * the picked users as "data".
 */
public class ForwardActivity extends AppCompatActivity {
  /**
   * One entry per chat, in the same order as the names in the list.
   */
  private final List<User> users = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    List<String> names = new ArrayList<>();
    for (Chat chat : ChatRepository.getInstance().getAllConversationsSorted()) {
      users.add(chat.getUser());
      names.add(chat.getUser().getUserName());
    }
    final ListView list = new ListView(this);
    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    Button send = new Button(this);
    send.setText(R.string.send);
    send.setOnClickListener(v -> {
      ArrayList<User> picked = new ArrayList<>();
      SparseBooleanArray checked = list.getCheckedItemPositions();
      for (int i = 0; i < users.size(); i++) {
        // Positions that were never checked read as false.
        if (checked.get(i)) picked.add(users.get(i));
      }
      // With nothing checked, the tap is ignored and the screen stays open.
      if (picked.isEmpty()) return;
      setResult(RESULT_OK, new Intent().putExtra("data", picked));
      finish();
    });
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Height 0 with weight 1 lets the list take all the space left above the button.
    layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    layout.addView(send);
    setContentView(layout);
  }
}

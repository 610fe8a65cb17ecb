/*
 * Shows one chat's messages, as returned by getActiveMessages for the user named by the "uid"
 * extra, in a three-column grid. Long selections switch the toolbar to a forward and delete menu
 * and hide the title. Forwarding goes through ForwardActivity under request code 145. Each
 * selected message is copied and sent to each chosen user; the screen then opens the chat with a
 * single recipient, or toasts for several. It finishes either way.
 */
package com.pritelor.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.adapters.MediaAdapter;

import com.pritelor.chat.R;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.MessageSender;
import com.pritelor.chat.utils.GroupApi;
import com.pritelor.chat.utils.MessageFactory;
import com.pritelor.chat.views.GridSpacingItemDecoration;
import com.pritelor.chat.views.MediaDeleteDialog;

import java.util.List;

public class MediaGalleryActivity extends AppCompatActivity{
    public boolean selectionMode=false;
    /**
     * Columns of the grid, for both the layout manager and the spacing decoration.
     */
    private static int gridSpanCount=3;
    private static int gridSpacing=16;
    MediaAdapter adapter;
    User chatUser;
    private List<Message> mediaMessages;
    private Toolbar toolbar;
    private RecyclerView mediaList;
    private TextView selectedCountText;

    /**
     * The dialog is built with true as given; on confirm, the adapter deletes the selection with
     * the chosen for-everyone flag and selection mode ends.
     */
    private void showDeleteDialog(){
        MediaDeleteDialog deleteDialog=new MediaDeleteDialog(this,true);
        deleteDialog.setConfirmListener(new MediaDeleteDialog.DeleteConfirmListener(){

            @Override
            public void onConfirm(boolean isForEveryone){
                adapter.deleteSelected(isForEveryone);
                exitSelectionMode();
            }
        });
        deleteDialog.show();
    }

    private void openForwardPicker(){
        startActivityForResult(new Intent(this,ForwardActivity.class),145);
    }

    private void bindViews(){
        toolbar=findViewById(R.id.toolbar_gallery);
        mediaList=findViewById(R.id.rv_media_gallery);
        selectedCountText=findViewById(R.id.tv_selected_images_count);
    }

    /**
     * The title is blanked in selection mode so the toolbar carries the selected count instead.
     */
    private void updateTitle(boolean showTitle){
        if(showTitle){
            getSupportActionBar().setTitle(chatUser.getUserName());
        }else{
            getSupportActionBar().setTitle("");
        }
    }

    public void setSelectedCount(int count){
        selectedCountText.setText(count+"");
    }
    /**
     * Clears the toolbar menu entirely, since the normal gallery shows no menu items beyond the
     * home arrow.
     */
    public void exitSelectionMode(){
        adapter.clearSelection();
        selectionMode=false;
        selectedCountText.setVisibility(View.GONE);
        toolbar.getMenu().clear();
        updateTitle(true);
    }
    public User getChatUser(){
        return this.chatUser;
    }
    
    public boolean isSelectionMode(){
        return selectionMode;
    }
    /**
     * The menu is inflated and the title hidden only on first entry; repeat calls just keep the
     * count visible.
     */
    public void enterSelectionMode(){
        if(!selectionMode){
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_gallery_action);
            updateTitle(false);
        }
        selectionMode=true;
        selectedCountText.setVisibility(View.VISIBLE);
    }

    /**
     * Only request 145 with RESULT_OK is handled, with the recipients read from the "data" extra.
     * Each selected item is copied per recipient and sent by the copy's id. Example: 3 items to 2
     * users send 6 messages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 145:
                if(resultCode==RESULT_OK){
                    List<User> users=(List<User>)data.getSerializableExtra("data");
                    // With exactly one recipient, the screen opens that chat after sending,
                    // instead of showing a toast.
                    if(users.size()==1){
                        User user=users.get(0);
                        for(Message message:adapter.getSelectedItems()){
                            String id=MessageFactory.createForwardCopy(message,user,GroupApi.getCurrentUid()).getId();
                            MessageSender.sendMessage(MediaGalleryActivity.this,id);
                        }
                        Intent intent=new Intent(MediaGalleryActivity.this,ChatActivity.class);
                        intent.putExtra("uid",user.getUid());
                        startActivity(intent);
                        finish();
                     }else{
                        for(User user:users){
                            for(Message message:adapter.getSelectedItems()){
                                String id=MessageFactory.createForwardCopy(message,user,GroupApi.getCurrentUid()).getId();
                                MessageSender.sendMessage(MediaGalleryActivity.this,id);
                            }  
                        }
                        Toast.makeText(this,R.string.sending_messages, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        if(selectionMode){
            exitSelectionMode();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery);
        bindViews();
        setSupportActionBar(toolbar);
        // The "uid" extra selects the chat partner; its user record supplies both the title and
        // the uid used to load the media.
        String uid=getIntent().getStringExtra("uid");
        chatUser=ChatRepository.getInstance().findUser(uid);
        getSupportActionBar().setTitle(chatUser.getUserName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mediaMessages=ChatRepository.getInstance().getActiveMessages(chatUser.getUid());
        adapter=new MediaAdapter(this,mediaMessages);
        mediaList.setLayoutManager(new GridLayoutManager(this,gridSpanCount));
        mediaList.addItemDecoration(new GridSpacingItemDecoration(gridSpanCount,gridSpacing,false));
        mediaList.setAdapter(adapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_item_forward:
                openForwardPicker();
                break;
            case R.id.menu_item_delete:
                showDeleteDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the grid each time the screen returns to the foreground, e.g. after the forward
     * picker.
     */
    @Override
    protected void onResume(){
        super.onResume();
        adapter.notifyDataSetChanged();
    }
    
    
}

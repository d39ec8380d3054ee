/*
 * Hosts the contacts screen inside a TabGroupActivity, starting FriendListContactsActivity under
 * the id "FriendListGroupActivity" when created.
 */
package com.parse.tabs;

import android.content.Intent;
import android.os.Bundle;

public class FriendListGroupActivity extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("FriendListGroupActivity", new Intent(this, FriendListContactsActivity.class));             
    }  
}

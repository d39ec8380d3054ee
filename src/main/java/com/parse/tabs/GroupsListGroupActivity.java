/*
 * Tab container that, on creation, hands a GroupListActivity intent to the inherited
 * startChildActivity under the key "GroupsListGroupActivity".
 */
package com.parse.tabs;

import android.content.Intent;
import android.os.Bundle;

public class GroupsListGroupActivity extends TabGroupActivity 
     {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("GroupsListGroupActivity", new Intent(this,
                GroupListActivity.class));
    }
  }

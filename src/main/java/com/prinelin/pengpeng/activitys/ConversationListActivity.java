/*
 * Inflates the activity_conversation_list layout and adds no logic of its own, so everything shown
 * comes from that layout.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.prinelin.pengpeng.R;

/**
 * 会话列表界面
 */
public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
    }

}

/*
 * Inflates a screen layout and binds its back button, search view and list view to fields.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;

public class ZhiActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SearchView searchView;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi);
        initViews();
    }

    /**
     * Runs after setContentView, since findViewById only finds these views once the layout is set.
     */
    private void initViews(){
        backView = (ImageView) findViewById(R.id.zhiFan);
        searchView = (SearchView) findViewById(R.id.zhiSearchView);
        recyclerView = (RecyclerView) findViewById(R.id.zhiRecyvlerView);
    }
}

package com.jalnorix.base.self;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List 数据展示页面
 */
public abstract class BaseListActivity extends BaseActivity {

    /**
     * Handler used to post the focus request for the list.
     */
    private Handler handler = new Handler();

    /**
     * This is false until the first onContentChanged. Later content changes rebind the stored
     * adapter to the new ListView.
     */
    private boolean contentChanged = false;
    /**
     * The adapter associated with the list.
     */
    protected ListAdapter adapter;
    /**
     * The list view.
     */
    protected ListView listView;

    /**
     * Called when an item in the list is clicked.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list view must exist before super restores view state, so its saved state has
        // somewhere to go.
        ensureListView();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending focus request so it can't run after destruction.
        handler.removeCallbacks(focusRunnable);
        super.onDestroy();
    }

    /**
     * This method will be called after the content view has been changed to re-acquire
     * the list view and set up the list adapter.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View emptyView = findViewById(android.R.id.empty);
        listView = findViewById(android.R.id.list);
        // Any content view set on this activity must contain a ListView with the id
        // android.R.id.list, or this throws.
        if (listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        listView.setOnItemClickListener(itemClickListener);
        if (contentChanged) {
            setListAdapter(adapter);
        }
        // Focus is requested on a later pass of the message loop, once the new hierarchy is in
        // place.
        handler.post(focusRunnable);
        contentChanged = true;
    }

    private Runnable focusRunnable = new Runnable() {
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };

    /**
     * Set the list adapter.
     *
     * @param adapter The adapter;
     */
    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            // If no content view was set yet, a plain ListView becomes the content. setContentView
            // then runs onContentChanged, which assigns listView.
            ensureListView();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    private void ensureListView() {
        if (listView == null) {
            setContentView(new ListView(this));
        }
    }

}

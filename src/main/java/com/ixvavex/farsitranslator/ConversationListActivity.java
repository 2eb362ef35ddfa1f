package com.ixvavex.farsitranslator;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.speech.ConversationActionHandler;
import app.speech.ConversationAdapter;
import app.speech.ConversationStore;
import app.speech.ListClickListener;
import app.speech.SortComparator;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui.BaseActivity;

/** The launcher: every saved conversation, pinned first, with buttons for a new one and for settings. */
public final class ConversationListActivity extends BaseActivity {

    public static final int REQUEST_CODE = 0;

    /** Runs the summaries off the main thread. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ConversationAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        // Row actions in ConversationAdapter's order: open, rename, summarize, delete, pin.
        adapter = new ConversationAdapter(new ConversationActionHandler(this, 0), new ConversationActionHandler(this, 1),
                new ConversationActionHandler(this, 2), new ConversationActionHandler(this, 3),
                new ConversationActionHandler(this, 4));
        ((RecyclerView) findViewById(R.id.conversation_list)).setAdapter(adapter);
        findViewById(R.id.new_conversation_button).setOnClickListener(new ListClickListener(this, 1));
        findViewById(R.id.settings_button).setOnClickListener(new ListClickListener(this, 0));
    }

    /** Also runs right after onCreate, so the list loads on start and whenever the screen comes back. */
    @Override
    public final void onResume() {
        super.onResume();
        refreshList();
    }

    /** Reloads the stored conversations, pinned first, keeping the stored order otherwise. */
    public final void refreshList() {
        ArrayList list = ConversationStore.INSTANCE.loadConversations(this);
        list.sort(new SortComparator(0));
        adapter.conversations = list;
        adapter.notifyDataSetChanged();
    }
}

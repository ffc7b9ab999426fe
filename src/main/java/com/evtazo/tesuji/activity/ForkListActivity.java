/*
 * Reads the bundled fork file once in onCreate into forkList and a parallel list of titles, so a
 * row's position in the list view is also the index of its Fork. A tap turns that Fork into extras
 * for ShogiBoardActivity: the record text, the caption and the default index to start from.
 */
package com.evtazo.tesuji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtazo.tesuji.R;
import com.evtazo.tesuji.model.fork.Fork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Launcher: lists the forks kept in res/raw/forks.json and opens the board on the fork tapped.
 */
public class ForkListActivity extends Activity {

    /**
     * Filled in onCreate in the same order as the titles the adapter shows; the click handler
     * indexes it by row position, so the two lists must stay in step.
     */
    private List<Fork> forkList = new ArrayList<Fork>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fork_list);

        List<String> titleList = new ArrayList<String>();
        try {
            // The "\\A" delimiter (start of input) makes next() return the whole resource as one
            // token. Each Fork is added only after all four keys are read, so a JSONException
            // never leaves a half-filled fork in the list; forks read before the failure stay
            // listed and the rest are dropped.
            String json = new Scanner(getResources().openRawResource(R.raw.forks), "UTF-8").useDelimiter("\\A").next();
            JSONArray forkArray = new JSONArray(json);
            for (int i = 0; i < forkArray.length(); i++) {
                JSONObject forkObject = forkArray.getJSONObject(i);
                Fork fork = new Fork();
                fork.setTitle(forkObject.getString("title"));
                fork.setCaption(forkObject.getString("caption"));
                fork.setDefaultIndex(forkObject.getInt("defaultIndex"));
                fork.setRecord(forkObject.getString("record"));
                forkList.add(fork);
                titleList.add(fork.getTitle());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView forkListView = (ListView) findViewById(R.id.forkListView);
        forkListView.setAdapter(new ArrayAdapter<String>(this, R.layout.general_list_item, titleList));
        forkListView.setOnItemClickListener(itemClicked);
    }

    /**
     * A field initializer, so the listener exists before onCreate registers it on the list.
     */
    private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Fork fork = forkList.get(position);
            Intent intent = new Intent(ForkListActivity.this, ShogiBoardActivity.class);
            intent.putExtra("recordText", fork.getRecord());
            intent.putExtra("caption", fork.getCaption());
            // getDefaultIndex returns a boxed value; intValue() sends it as a plain int extra.
            intent.putExtra("defaultIndex", fork.getDefaultIndex().intValue());
            startActivity(intent);
        }
    };
}

/*
 * Adapts a list of Match objects for an Android list. Each row is inflated from match_list_item,
 * and its matchListItem text is colored gray when the match has been viewed and black otherwise.
 * Viewed state lives in the private "checkedRecords" SharedPreferences under the key from
 * getCheckedRecordKey, and a match counts as viewed only when its value is the string "1". After
 * coloring, getView hands the row to ArrayAdapter, which fills in the item's text.
 */
package com.evtazo.tesuji.model.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtazo.tesuji.R;
import com.evtazo.tesuji.model.match.Match;

import java.util.List;

public class MatchListAdapter extends ArrayAdapter<Match> {

    /**
     * getView needs this whenever convertView is null, but only the (context, resource) and
     * (context, resource, List) constructors set it.
     */
    private LayoutInflater matchLayoutInflater = null; 

    public MatchListAdapter(Context context, int resource) {
        super(context, resource);
        matchLayoutInflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }

    public MatchListAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public MatchListAdapter(Context context, int resource, Match[] objects) {
        super(context, resource, objects);
    }

    public MatchListAdapter(Context context, int resource,
        int textViewResourceId, Match[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public MatchListAdapter(Context context, int resource, List<Match> objects) {
        super(context, resource, objects);
        matchLayoutInflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }

    public MatchListAdapter(Context context, int resource,
        int textViewResourceId, List<Match> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Match match = getItem(position);
        if (convertView == null) {
            convertView = matchLayoutInflater.inflate(R.layout.match_list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.matchListItem);
      
        // Already viewed records are shown in gray
        if (isCheckedRecord(match)) {
            // Opaque ARGB gray. The else branch has to reset the color to black because a recycled
            // convertView may still be gray from an earlier viewed row.
            textView.setTextColor(0xff777777); 
        } else {
            textView.setTextColor(0xff000000);
        }
        
        // ArrayAdapter reuses the non-null convertView passed here and only binds the item's text
        // into it, so the color set above is kept.
        return super.getView(position, convertView, parent);
    }
    
    /**
     * Reads the stored value on every call. A missing key gives null and so false, and any stored
     * value other than "1" also counts as not viewed.
     */
    private Boolean isCheckedRecord(Match match) {
        Boolean isChecked = false;
        SharedPreferences checkedRecordPreferences = this.getContext().getSharedPreferences(
           "checkedRecords", Context.MODE_PRIVATE);
        String checkStateStr = checkedRecordPreferences.getString(getCheckedRecordKey(match), null);
        if (checkStateStr != null && checkStateStr.equals("1")) {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * The key of a match in the "checkedRecords" preferences: its date, title and players, without
     * spaces. MatchListActivity marks a match viewed under it.
     */
    public static String getCheckedRecordKey(Match match) {
        String preferenceDataKey = match.getDate() + match.getMatchTitle() + match.getPlayerTitle();
        preferenceDataKey = preferenceDataKey.replace(" ", "");
        preferenceDataKey = preferenceDataKey.replace("\u3000", "");
        return preferenceDataKey;
    }
}

package com.android.calendar.aidlclient;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The recipients' availability: one group per recipient kind (guests, optional guests), each
 * child a recipient's address with the status the mail server gave for it. The lists are read
 * as they are at each redraw, so refilling them and notifying shows new results.
 */
public class RecipientsExpandableListAdapter extends BaseExpandableListAdapter {
    private final List<String> groups;
    private final Map<String, List<Map<String, String>>> children;
    private final LayoutInflater inflater;

    public RecipientsExpandableListAdapter(List<String> groups, Map<String, List<Map<String, String>>> children,
            Activity activity) {
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Map<String, String>> list = children.get(groups.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Map<String, String> recipient = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(recipient.get("address"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(recipient.get("status"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

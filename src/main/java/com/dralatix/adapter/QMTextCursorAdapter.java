/*
 * Shows each cursor row as one line of text in a fixed colour, using the platform's one-line list
 * item, while filtering comes from the base class. The sticky-header methods give every row the
 * same empty header, so the list has one invisible section.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows that show one text column of the cursor in the given colour; the list has no section
 * headers.
 */
public class QMTextCursorAdapter extends QMCursorBaseAdapter2 {

    /**
     * Column name looked up on every bind; the filtered copies keep the loaded cursor's column
     * names, so the lookup works for them too.
     */
    private final String mColumn;
    private final int mTextColor;

    public QMTextCursorAdapter(Context context, Cursor c, String column, int textColor) {
        super(context, c);
        mColumn = column;
        mTextColor = textColor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(cursor.getColumnIndex(mColumn)));
        text.setTextColor(mTextColor);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header is a bare View, reused when the list passes one back.
        return convertView != null ? convertView : new View(parent.getContext());
    }

    @Override
    public long getHeaderId(int position) {
        // Every row returns id 0, so all rows fall under one header.
        return 0;
    }
}

package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Cursor adapter of the sticky-header lists. Its filter narrows the rows in place: the rows of
 * the loaded cursor that match the text are shown, an empty text shows them all again, and the
 * RowCountObserverHandler is told how many rows the filter left.
 */
public abstract class QMCursorBaseAdapter2 extends CursorAdapter implements StickyListHeadersAdapter, Filterable {

    protected Context mContext;
    /** The cursor last given by the loader; filtering never closes it. */
    private Cursor mUnfilteredCursor;
    /** The copy of the matching rows that is shown while a filter is set. */
    private Cursor mFilteredCursor;
    private String mConstraint;
    private RowCountObserverHandler mRowCountObserver;
    private Filter mFilter;

    public QMCursorBaseAdapter2(Context context, Cursor c) {
        super(context, c, 0);
        mContext = context;
        mUnfilteredCursor = c;
    }

    public void setRowCountObserver(RowCountObserverHandler rowCountObserver) {
        mRowCountObserver = rowCountObserver;
    }

    /**
     * Takes a newly loaded cursor, keeping the current filter on it. The old cursor is not
     * closed; the loader helper releases it.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mUnfilteredCursor) {
            return null;
        }
        Cursor old = mUnfilteredCursor;
        mUnfilteredCursor = newCursor;
        showRows(TextUtils.isEmpty(mConstraint) ? newCursor : filterRows(newCursor, mConstraint));
        return old;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The rows are read in publishResults, on the thread that binds them.
                    FilterResults results = new FilterResults();
                    results.values = constraint == null ? null : constraint.toString();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mConstraint = (String) results.values;
                    Cursor shown = TextUtils.isEmpty(mConstraint) ? mUnfilteredCursor
                            : filterRows(mUnfilteredCursor, mConstraint);
                    showRows(shown);
                    if (mRowCountObserver != null) {
                        mRowCountObserver.sendRowCount(getCount());
                    }
                }
            };
        }
        return mFilter;
    }

    /**
     * True when the cursor's current row matches the filter text; by default when one of its
     * text columns contains it, ignoring case.
     */
    protected boolean matchesFilter(Cursor cursor, String constraint) {
        String needle = constraint.toLowerCase(Locale.getDefault());
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING
                    && cursor.getString(i).toLowerCase(Locale.getDefault()).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private Cursor filterRows(Cursor source, String constraint) {
        if (source == null || source.isClosed()) {
            return source;
        }
        String[] columns = source.getColumnNames();
        MatrixCursor rows = new MatrixCursor(columns);
        for (source.moveToFirst(); !source.isAfterLast(); source.moveToNext()) {
            if (matchesFilter(source, constraint)) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (source.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = source.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = source.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = source.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row[i] = source.getString(i);
                            break;
                        default:
                            row[i] = null;
                    }
                }
                rows.addRow(row);
            }
        }
        return rows;
    }

    private void showRows(Cursor shown) {
        super.swapCursor(shown);
        if (mFilteredCursor != null && mFilteredCursor != shown) {
            mFilteredCursor.close();
        }
        mFilteredCursor = shown != mUnfilteredCursor ? shown : null;
    }
}

package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

/**
 * Everything a QMStandardListFragment shows and does: its data, adapter and loader helper, the
 * empty-list texts, the menus and what a row tap opens.
 */
public interface QMStandardListProvider<Adapter, AdapterData> {

    ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    /**
     * Reads the list's rows; called on the loader's thread.
     */
    AdapterData getListData(Context context);

    Adapter getListAdapter(Context context, AdapterData data);

    /**
     * The screen that a tap on a row opens, or null for none.
     */
    Intent getOnListItemClickedIntent(Context context, int position, long id, AdapterData data);

    /**
     * The message shown under the title when the list has no rows.
     */
    String getListHeaderMessage(Context context);

    /**
     * The title shown when the list has no rows.
     */
    String getListTitle(Context context);

    int getPlaceholderResourceId();

    Drawable getPlaceholderDrawable(Context context);

    boolean providesOptionsMenu();

    boolean getRegisterForContextMenu();

    boolean getOnContextItemSelected(Context context, MenuItem item, AdapterData data);

    void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo,
                                AdapterData data);

    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData data);

    boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData data);
}

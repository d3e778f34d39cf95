/*
 * Lists the event's active documents and opens a tapped one on the PDF annotation screen, keeping
 * each downloaded PDF in the app's files directory. The list side works through the standard list
 * provider: getListData queries the Documents table, getListAdapter shows each title, and a click
 * moves the cursor to the row and turns its documentId into a detail intent. downloadDocument
 * serves the file from disk when present, otherwise fetches it on a background task into a ".part"
 * file and renames it to the final name after the whole body has been copied. setup must run
 * before getAttendeeDAO returns a DAO.
 */
package com.dralatix.conference.documents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.QMTextCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationFragment;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Component named "Documents": the list of the event's documents; a tap opens the document on the
 * PDF annotation screen, which downloads it first. The "watermark" field ("true") stamps the
 * attendee's email on the pages.
 */
public class QMDocumentsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    public static final String DOCUMENT_ID = "documentId";
    /**
     * Database that the list query opens through the database manager.
     */
    private static final String DB_NAME = "ConferenceDB";

    /**
     * Null until setup runs.
     */
    private AttendeeDAO mAttendeeDAO;

    public QMDocumentsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Documents";
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        return Collections.singleton(QMMyDocumentsComponent.getComponentName());
    }

    @Override
    public void setup(Context context) {
        mAttendeeDAO = new AttendeeDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public boolean isWatermarkRequired() {
        // Exact string comparison, so only lower-case "true" turns the watermark on; a missing
        // field or "TRUE" leaves it off.
        return "true".equals(getField("watermark"));
    }

    public AttendeeDAO getAttendeeDAO() {
        return mAttendeeDAO;
    }

    public QMDocument getDocument(String documentId) {
        return new QMDocument(getQMQuickEvent().getQMContext(), getDatabaseManager(), documentId);
    }

    /**
     * Where the document is kept on the device.
     */
    public File getDocumentFile(Context context, QMDocument document) {
        // Named by documentId, so documentId "d42" maps to documents/d42.pdf under the files
        // directory; downloadDocument writes here and treats an existing file as already
        // downloaded.
        return new File(new File(context.getFilesDir(), "documents"), document.getDocumentId() + ".pdf");
    }

    /**
     * Downloads the document from the server into its file, unless it is there already; the
     * callback gets the file, on the main thread.
     */
    public void downloadDocument(final Context context, final QMDocument document, final QMCallback<File> callback) {
        final File file = getDocumentFile(context, document);
        if (file.exists()) {
            // An existing file is reused without asking the server, and the callback runs at once
            // on the caller's thread, while the download path reports from onPostExecute.
            callback.done(file, null);
            return;
        }
        // getUrl is relative, so the server url and it are joined with a single slash.
        final String url = getQMQuickEvent().getServerUrl() + "/" + document.getUrl();
        // Headers are built here on the calling thread, then set as request properties inside the
        // background task.
        final Map<String, String> headers = new BaseNetworkHelper(getQMQuickEvent()) {
        }.getBaseQPHeaders();
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                // Bytes go first to "<id>.pdf.part", so a failed or interrupted download leaves
                // nothing under the final name for the exists check to accept.
                File partial = new File(file.getPath() + ".part");
                try {
                    // The result of mkdirs is not checked; if the directory is missing, opening
                    // the output stream throws and the catch path runs.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // Any status other than 200, including other 2xx codes such as 204, becomes an
                    // IOException carrying the code and url.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                    }
                    // try-with-resources closes both streams, and the finally disconnects even
                    // when the copy throws.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // renameTo reports failure by returning false instead of throwing, so that
                    // case is turned into an IOException here.
                    return partial.renameTo(file) ? null : new IOException("Cannot keep " + file);
                } catch (Exception e) {
                    // Any failure, including a bad URL or a broken connection, removes the partial
                    // file and hands the exception to onPostExecute instead of throwing.
                    partial.delete();
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                // Runs on the main thread: success passes the file with a null error, failure
                // passes a null file with the exception.
                callback.done(e == null ? file : null, e);
            }
        }.execute();
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        QMStandardListFragment<QMCursorBaseAdapter2, Cursor> fragment = new QMStandardListFragment<>();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public Object getListFragmentInterface() {
        // The component itself serves as the list interface, since it implements
        // QMStandardListProvider.
        return this;
    }

    /**
     * The annotation screen of the document (a QMDocument).
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        QMDocument document = (QMDocument) object;
        Intent intent = new Intent(context, PDFAnnotationFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", document.getTitle());
        // documentId travels under DOCUMENT_ID, the same key getOnListItemClickedIntent reads from
        // the cursor column.
        intent.putExtra(DOCUMENT_ID, document.getDocumentId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new PDFAnnotationFragment();
        if (context != null) {
            // Without a context the fragment gets no arguments; with one, the context must be an
            // Activity, and the extras of its launching intent become the fragment's arguments.
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Only rows with qmActive 1, ordered by sortOrder and then by title ignoring case.
        return new QMDatabaseQuery(getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), DB_NAME))
                .setFrom("Documents")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new QMTextCursorAdapter(context, data, "title", getQMQuickEvent().getStyleSheet().getTitleColor());
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The cursor is moved to the clicked row before documentId is read; the id parameter is
        // not used.
        data.moveToPosition(position);
        return getDetailIntent(context, getDocument(data.getString(data.getColumnIndex(DOCUMENT_ID))));
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE);
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_TITLE);
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }
}

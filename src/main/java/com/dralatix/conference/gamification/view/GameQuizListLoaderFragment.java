/*
 * Lists the game's quizzes from a cursor through the standard list fragment, and acts as that
 * fragment's list provider by returning itself. getListData asks the surveys component's DAO for
 * the logged-in attendee's quiz listing. getListAdapter shows each row's title plus, for finished
 * quizzes, the completed label. A tap moves the cursor to the tapped row, loads that survey and
 * opens the surveys component's detail screen for it. The loader observer reloads the list when
 * this event's Surveys or SurveyResponses table changes, and both menus are turned off.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.localization.L;

/**
 * Game center tab that lists the quizzes, marking those the user has answered; a tap opens the
 * quiz. It is its own list provider and reads the quizzes through the surveys component.
 */
public class GameQuizListLoaderFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor>
        implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * Arguments are set only when a bundle is given, so with null the fragment has none.
     */
    public static GameQuizListLoaderFragment newInstance(Bundle b) {
        GameQuizListLoaderFragment frag = new GameQuizListLoaderFragment();
        if (null != b) {
            frag.setArguments(b);
        }
        return frag;
    }

    /**
     * The quizzes live in the surveys component, found by its name rather than through the
     * fragment's own component.
     */
    private QMSurveysComponent getSurveysComponent() {
        return (QMSurveysComponent) getQMComponentByName(QMSurveysComponent.getComponentName());
    }

    @Override
    protected QMStandardListProvider<QMCursorBaseAdapter2, Cursor> getStandardListProvider() {
        return this;
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // The app id check keeps another event's database changes from triggering a
                // reload. SurveyResponses is watched because a new answer changes a row's
                // completed mark, even when Surveys is unchanged.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && (event.tableName.equals("Surveys") || event.tableName.equals("SurveyResponses"));
            }
        };
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        return getSurveysComponent().getSurveyDAO().getGameQuizListingData(qmQuickEvent.getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // The label is read once per adapter rather than once per bound row.
        final String completedLabel = localer.getString(L.LABEL_SURVEY_COMPLETE);
        return new QMCursorBaseAdapter2(context, data) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                TextView status = (TextView) view.findViewById(android.R.id.text2);
                title.setText(cursor.getString(cursor.getColumnIndex("title")));
                title.setTextColor(styleSheet.getTitleColor());
                // Only a completed value of exactly 1 counts as done, so 0 or 2 both leave the
                // quiz unmarked.
                boolean completed = cursor.getInt(cursor.getColumnIndex("completed")) == 1;
                status.setText(completed ? completedLabel : "");
                status.setTextColor(styleSheet.getSubtitleColor());
                // Rows are recycled, so the text is reset to "" even for unfinished quizzes, and
                // the hidden status line lets such a row show its title alone.
                status.setVisibility(completed ? View.VISIBLE : View.GONE);
            }

            @Override
            public View getHeaderView(int position, View convertView, ViewGroup parent) {
                // Every position reports header id 0, so the list forms a single section, and its
                // header is an empty View, reused when one is offered.
                return convertView != null ? convertView : new View(parent.getContext());
            }

            @Override
            public long getHeaderId(int position) {
                return 0;
            }
        };
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The click position is used as the cursor row, and moving there first makes the surveyId
        // column read the tapped quiz.
        data.moveToPosition(position);
        QMSurvey quiz = getSurveysComponent().getSurveyDAO().init(data.getString(data.getColumnIndex("surveyId")));
        return getSurveysComponent().getDetailIntent(context, quiz);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // No header message, and the placeholder methods below return 0 and null, so the list
        // shows none.
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        return localer.getString(L.LABEL_EMPTY_SURVEYS_TITLE);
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

/*
 * Builds its screen in code with no layout resource: a centred vertical column holding a localized
 * title, message and button. The button starts an ACTION_VIEW intent for a market URI made from
 * this app's package name, which the installed store app opens.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.quickstart.localization.L;

/**
 * Shown when the server reports the event as archived for this version of the app: the app must
 * be updated. Its button opens the app's page in the store.
 */
public class MandatoryUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels and used on all four sides: at density 2.0 this gives 32
        // pixels, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(L.getString(L.UPDATE_APP_TITLE));
        // The one-argument setTextSize takes scaled pixels (sp), so 20 follows the user's font
        // size setting.
        title.setTextSize(20);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(L.getString(L.UPDATE_APP_MESSAGE));
        layout.addView(message);

        Button updateButton = new Button(this);
        updateButton.setText(L.getString(L.UPDATE_APP_BUTTON));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
        layout.addView(updateButton);
        setContentView(layout);
    }
}

package com.dralatix.utility.picasso;

import android.content.Context;

import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.ObjectGraph;

/**
 * An event's image loader: a Picasso that downloads through SecureOkHttpDownloader, so images
 * from the event's trusted domains are fetched with its Authorization. Made on the first with().
 */
public class QPicQMContext {

    private final QMQuickEvent quickEvent;

    private Picasso picasso;

    public QPicQMContext(QMQuickEvent quickEvent) {
        this.quickEvent = quickEvent;
    }

    public synchronized Picasso with(Context context) {
        if (picasso == null) {
            SecureOkHttpDownloader downloader = new SecureOkHttpDownloader(new OkHttpClient());
            ObjectGraph.create(new TrustedDomainBaseModule(quickEvent.getTrustedDomains())).inject(downloader);
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(downloader)
                    .loggingEnabled(context.getResources().getBoolean(R.bool.picassoLogging))
                    .build();
        }
        return picasso;
    }
}

/*
 * Shows a swipeable set of images whose addresses come from the "urls" string-list extra; they are
 * handed with this activity to c, which becomes the pager's adapter.
 */
package it.quavolio.forum;

import android.os.Bundle;

import it.quavolio.R;
import it.quavolio.util.AnalyticsActivity;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.c;

public class GalleryActivity extends AnalyticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        c adapter = new c(this, urls);
        GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.viewer);
        // Keeps three offscreen pages so nearby images stay loaded while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);

    }
}

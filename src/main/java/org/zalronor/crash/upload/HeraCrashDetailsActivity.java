/*
 * Shows a detail screen whose title is the "label" extra formatted into a string resource, and
 * whose body is an HTML string resource.
 */
package org.zalronor.crash.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import org.zalronor.crash.R;

public class HeraCrashDetailsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_privacy);

        final Intent intent = getIntent();
        final String label;
        // The fallback applies with no intent or with an intent that has no "label".
        if (intent != null && intent.getStringExtra("label") != null) {
            label = intent.getStringExtra("label");
        } else {
            label = "Crash Report Detail";
        }

        final TextView titleView = (TextView) findViewById(R.id.cr_text_view_title);
        // The label fills the placeholder in cr_first_title.
        titleView.setText(getString(R.string.cr_first_title, label));

        final TextView contentView = (TextView) findViewById(R.id.cr_text_view_content);
        // Html.fromHtml turns the resource's markup into styled text.
        contentView.setText(Html.fromHtml(getString(R.string.cr_first_content)));
        // Lets the TextView scroll its own text when it is longer than the view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }
}

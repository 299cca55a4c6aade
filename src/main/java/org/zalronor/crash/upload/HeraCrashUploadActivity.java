/*
 * An invisible activity that shows the upload prompt for the UploadBean from its intent. A static
 * flag allows this at most once per process, and later launches finish at once.
 */
package org.zalronor.crash.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeraCrashUploadActivity extends Activity {

    private static boolean shown;

    private UploadBean uploadBean;

    private boolean promptShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shown) {
            finish();
            return;
        }
        shown = true;

        setVisible(false);

        final Intent intent = getIntent();
        if (intent != null) {
            // uploadBean stays null when there is no intent or no extra, and is passed on
            // unchanged.
            uploadBean = (UploadBean) intent.getSerializableExtra("upload_bean");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume only.
        if (!promptShown) {
            // The instance flag stops later resumes of the same activity from showing the prompt
            // again.
            promptShown = true;
            UploadDialog.showUploadPrompt(this, uploadBean);
        }
    }
}

/*
 * Home fragment that shows the junk size and a spinning clean icon. Tapping the icon or its label
 * either posts a storage-permission request over EventBus or opens the scan activity. An endless
 * rotation animator is created lazily and cached in spinAnimator; it starts on create, show and
 * resume, and is cancelled and dropped on hide and destroy, so the next start builds a new one.
 * updateSize shows rubbishSize when StorageUtils says cleaning is needed, and a cleaned message
 * otherwise.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.selritec.scanner.base.RubbishCleanScanActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class RubbishHomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView topRubbishSize;
    private TextView topRubbishClean;
    private ImageView topRubbishCleanImg;
    /**
     * Value passed to the size formatter in updateSize, and read only there, so a caller must set
     * it before calling updateSize for the text to change.
     */
    public long rubbishSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_home_fragment, container, false);

        topRubbishSize = (TextView) layout.findViewById(R.id.top_rubbish_size);
        topRubbishClean = (TextView) layout.findViewById(R.id.top_rubbish_clean);
        topRubbishCleanImg = (ImageView) layout.findViewById(R.id.top_rubbish_clean_img);

        // Both clickable views are null-checked, so a layout without them simply has no tap
        // handling.
        if (topRubbishClean != null) {
            topRubbishClean.setOnClickListener(this);
        }

        if (topRubbishCleanImg != null) {
            topRubbishCleanImg.setOnClickListener(this);
        }

        // Called with null, so the cleaned branch shows the plain cleaned string rather than an
        // amount.
        updateSize(null);
        startSpinAnimation();

        return layout;
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // The animator is copied to a local, cancelled and then cleared, so startSpinAnimation
        // builds a fresh one next time. This happens only while the icon view exists.
        ObjectAnimator tmp = spinAnimator;
        if (topRubbishCleanImg != null && tmp != null) {
            tmp.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        updateSize(null);
        startSpinAnimation();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        startSpinAnimation();
    }

    private ObjectAnimator spinAnimator;
    private void startSpinAnimation() {
        if (topRubbishCleanImg == null) {
            return;
        }

        // Built once per cycle: rotation from 0 to 360 degrees over 1500 ms, linear and repeating
        // forever, so the icon turns at a steady 240 degrees per second.
        if (spinAnimator == null) {
            spinAnimator = ObjectAnimator.ofFloat(topRubbishCleanImg, "rotation", 0f, 360f);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.setDuration(1500);
        }

        // The running check stops show and resume, which both call this method, from restarting a
        // spin that is already in progress.
        if (!spinAnimator.isRunning()) {
            spinAnimator.start();
        }
    }

    private boolean cleanRequested = false;

    @Override
    public void onClick(View v) {
        // With no host context a tap is ignored, since both the permission check and startActivity
        // need it.
        if (getHostContext() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.top_rubbish_clean_img:
            case R.id.top_rubbish_clean:
            {
                // When storage permission is needed, a StoragePermissionEvent built with 2 is
                // posted to the default EventBus instead of opening the scan, and cleanRequested
                // stays unchanged.
                if(StoragePermissionEvent.needsStoragePermission(getHostContext())){
                    EventBus.getDefault().post(new StoragePermissionEvent(2));
                }else{
                    cleanRequested = true;
                    Intent intent = new Intent(getHostContext(), RubbishCleanScanActivity.class);
                    intent.putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
                    getHostContext().startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        ObjectAnimator tmp = spinAnimator;
        if (tmp != null) {
            tmp.cancel();
            spinAnimator = null;
        }
    }

    public void updateSize(PlaceholderItemData data) {
        if (getHostContext() == null) {
            return;
        }

        long size = rubbishSize;

        // When cleaning is needed, the first two parts returned by formatSizeParts are joined with
        // no separator.
        if (StorageUtils.needsCleaning(getHostContext())) {
            String[] unit = SizeFormatter.formatSizeParts(size);
            topRubbishSize.setText(unit[0] + unit[1]);
        } else {
            // A positive cleanedSize is placed into the string_cleaned_x template, formatted with
            // Locale.US. Null data or a cleanedSize of zero falls back to the plain cleaned
            // string.
            if (data != null && data.cleanedSize > 0) {
                topRubbishSize.setText(String.format(Locale.US, getHostResources().getString(R.string.string_cleaned_x), (SizeFormatter.formatSize(data.cleanedSize))));
            } else {
                topRubbishSize.setText(getHostResources().getString(R.string.string_cleaned));
            }
        }
    }
}

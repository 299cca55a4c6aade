/*
 * Application-scoped ViewModel for the preview screen that holds one string field and adds nothing
 * else to AndroidViewModel.
 */
package com.miletix.filesgo.ui.preview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class PreviewViewModel extends AndroidViewModel {

    private String appIdValue = "YOUR_APP_ID";

    public PreviewViewModel(@NonNull Application application) {
        super(application);
    }

}

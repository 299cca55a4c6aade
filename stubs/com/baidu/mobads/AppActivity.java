// Stand-in for the Baidu ads SDK's landing-page activity (com.baidu.mobads.AppActivity), which no
// registry serves. NewsJumpTransfer only waits for such an activity to be destroyed.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {
}

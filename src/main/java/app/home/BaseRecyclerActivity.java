/*
 * Base screen for list activities. onCreate sets the shared recycler layout and stores the list,
 * back, title, right-button and title-bar views in protected fields for subclasses to use. These
 * fields stay null until super.onCreate has run. The title bar is reported as visible, with no
 * subtitle.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

public abstract class BaseRecyclerActivity extends BaseActivity {
    protected RecyclerView recyclerView;
    protected ImageView backButton;
    protected TextView titleView;
    protected ImageView rightButton;
    protected View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler);
        recyclerView = (RecyclerView) findViewById(R.id.rlv);
        backButton=findViewById(com.kot.applock.R.id.iv_back);
        titleView=findViewById(com.kot.applock.R.id.tv_title);
        rightButton=findViewById(com.dranetix.av.R.id.iv_right);
        titleLayout=findViewById(com.kot.applock.R.id.title_layout);

    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}

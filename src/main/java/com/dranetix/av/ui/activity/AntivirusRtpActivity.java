/*
 * Shows one detected threat, passed in as a parcelable AvInfo extra: its app icon, name, localized
 * threat type, threat name and behaviour description, with buttons to close or uninstall the app.
 * onCreate reads the extra, finds the views, binds the clicks and fills them. onNewIntent only
 * re-reads the extra and refills the views already found, so a new detection replaces the shown
 * one in the same screen. Every fill step skips its work when the AvInfo is null.
 */
package com.dranetix.av.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.VirusTypeHelper;
import app.home.LanguageUtils;
import app.home.PackageUtils;
import app.home.ImageLoader;

import com.baselib.glidemodel.PackageIconModel;
import com.baselib.ui.activity.BaseActivity;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.ui.view.AvActDescLayout;

import java.util.Locale;

public class AntivirusRtpActivity extends BaseActivity implements View.OnClickListener
{
    private AvInfo info;

    private ImageView iconView;
    private TextView titleView;
    private TextView infoView;
    private TextView nameView;
    private TextView descView;
    private AvActDescLayout behaviorLayout;

    /**
     * Start this Activity.
     *
     * @param context Context.
     */
    public static void start(Context context, AvInfo info)
    {
        if (context == null)
        {
            return;
        }
        Intent intent = new Intent(context, AntivirusRtpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_display_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_antivirus_rtp);

        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);

        refreshAll();
    }

    private void refreshAll()
    {
        readIntentInfo();
        findViews();
        bindClickListeners();
        refreshUi();
    }

    private void readIntentInfo()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // The extras class loader is set to this class loader so the AvInfo parcelable can be
            // rebuilt from the bundle.
            intent.setExtrasClassLoader(this.getClassLoader());
            this.info = intent.getParcelableExtra("extra_display_info");
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null)
        {
            intent.setExtrasClassLoader(this.getClassLoader());
            this.info = intent.getParcelableExtra("extra_display_info");
        }

        // Views were bound in onCreate, so only the data is refreshed here.
        refreshUi();
    }

    private void findViews()
    {
        iconView = (ImageView) findViewById(R.id.act_av_rtp_img);
        infoView = (TextView) findViewById(R.id.act_av_rtp_information);
        nameView = (TextView) findViewById(R.id.act_av_rtp_name);
        descView = (TextView) findViewById(R.id.act_av_rtp_desc);
        behaviorLayout = (AvActDescLayout) findViewById(R.id.act_av_rtp_behavior_content);
        titleView = (TextView) findViewById(R.id.act_av_rtp_title_desc);
    }

    private void bindClickListeners()
    {
        findViewById(R.id.act_av_rtp_close).setOnClickListener(this);
        findViewById(R.id.act_av_rtp_uninstall).setOnClickListener(this);
    }

    private void refreshUi()
    {
        loadIcon();
        showName();
        showVirusInfo();
        showDesc();
        showBehavior();
        showInformation();
    }

    private void loadIcon()
    {
        if (iconView != null && info != null)
        {
            ImageLoader.with(getApplicationContext()).as(PackageIconModel.class).load(new PackageIconModel(info.packageName)).into(iconView);
        }
    }

    private void showName()
    {
        if (nameView != null && info != null)
        {
            nameView.setText(info.name);
        }
    }

    private void showVirusInfo()
    {
        if (titleView != null && info != null)
        {
            // The format takes one argument, the localized threat type. Locale.US keeps number
            // formatting independent of the device locale.
            String format = getResources().getString(R.string.string_av_rtp_contains_virus);

            // The threat name is mapped to a type key, then to text in the current language; when
            // no text is found, the title line is hidden rather than shown with an empty type.
            String virusType = VirusTypeHelper.getLocalizedName(AvContextProvider.getContext(),
                    VirusTypeHelper.getTypeKey(info.virusName), LanguageUtils.getLanguage());

            if (TextUtils.isEmpty(virusType))
            {
                titleView.setVisibility(View.GONE);
            }
            else
            {
                String infoStr = String.format(Locale.US, format, virusType);
                titleView.setText(infoStr);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDesc()
    {
        if (descView != null && info != null)
        {
            descView.setText(info.virusName);
        }
    }

    private void showBehavior()
    {
        if (behaviorLayout != null && info != null)
        {
            behaviorLayout.setActDesc(info.actDesc);
        }
    }

    /**
     * Runs even when no AvInfo is present, because it uses only this app's own label. The local
     * string shadows the info field.
     */
    private void showInformation()
    {
        if (infoView != null)
        {
            String info = getResources().getString(R.string.string_av_rtp_information);
            info = String.format(Locale.US, info, getApplicationInfo().loadLabel(getPackageManager()));
            infoView.setText(info);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.act_av_rtp_close)
        {
            finish();
        }
        else if (id == R.id.act_av_rtp_uninstall)
        {
            // Uninstall is requested only when a threat was supplied; the screen closes in either
            // case.
            if (info != null)
            {
                PackageUtils.uninstall(getApplicationContext(), info.packageName);
            }
            finish();
        }
    }
}

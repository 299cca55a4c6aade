package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 28 (local ad): its page (main_local_ad_config.prop local_ad_url) in the web screen.
 */
public class EleventhCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 28;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        String url = PropConfig.getString(activity, "main_local_ad_config.prop", "local_ad_url", "").trim();
        if (!url.isEmpty()) {
            com.miletix.filesgo.ui.privacy.PrivacyUtils.openAgreement(activity, url);
        }
    }
}

package app.home;

import com.miletix.filesgo.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a web link to WeChat through App.sWxApi (null when no WeChat id is configured).
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    /**
     * @param scene 0 chat session, 1 moments timeline
     * @return false when WeChat is not set up or refuses the request
     */
    public static boolean shareToWeChat(String title, String desc, String url, int scene) {
        IWXAPI api = App.sWxApi;
        if (api == null) {
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}

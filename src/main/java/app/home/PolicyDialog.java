/*
 * Builds a modal privacy consent dialog whose message embeds the app name and two tappable policy
 * links, and reports the user's choice to an optional Listener. The constructor sets the layout,
 * blocks outside touches and the back key, wires both buttons to onClick, fills in the text and
 * sizes the window. A button tap calls the matching listener method and then dismisses the dialog.
 * show and dismiss are guarded, so a dead activity or a failing dismiss does not throw.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.privacy.PrivacyUtils;


/**
 * Modal dialog that displays the privacy policy to the user.
 * Presents "Disagree" and "Agree" buttons, and provides two clickable
 * links to the policy pages. Cannot be dismissed by pressing the
 * back key.
 */
public final class PolicyDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback interface for user responses to the policy dialog.
     */
    public interface Listener {
        void onAgree();
        void onDisagree();
    }

    private final Context context;
    /**
     * Optional; when it is null, button taps still dismiss the dialog.
     */
    private Listener listener;

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public PolicyDialog(Context mContext) {
        super(mContext, R.style.main_permission_dialog);
        this.context = mContext;
        this.setContentView(R.layout.layout_policy_dialog);
        this.setCanceledOnTouchOutside(false);
        // The shared key listener consumes the back key, so the dialog cannot be cancelled that
        // way.
        this.setOnKeyListener((DialogInterface.OnKeyListener) PolicyDialogKeyListener.INSTANCE);
        TextView button = (TextView) this.findViewById(R.id.btn_disagree);
        // A button missing from the layout is skipped rather than causing a crash.
        if (button != null) {
            button.setOnClickListener((View.OnClickListener) this);
        }

        button = (TextView) this.findViewById(R.id.btn_agree);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener) this);
        }

        this.setupPolicyText();
        Window window = this.getWindow();
        if (window != null) {
            this.setCanceledOnTouchOutside(false);
            // Gravity 16 is Gravity.CENTER_VERTICAL, so the dialog sits vertically centred.
            window.setGravity(16);
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowManager windowManager = window.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int margin = DensityUtils.dpToPx((Context) this.context, 43.0F);
            // The width is the display width less the margin on both sides; for example, if the
            // margin comes to 129 px on a 1080 px display, the width is 822.
            attributes.width = size.x - margin * 2;
            window.setAttributes(attributes);
        }

    }

    /**
     * Sets up the policy text with two clickable policy links.
     */
    private final void setupPolicyText() {
        CharSequence appName = this.context.getResources().getText(com.dranetix.av.R.string.string_app_name);
        String dialogMessage = this.context.getResources().getText(R.string.privacy_policy_content).toString();
        // The message resource must hold a placeholder for the app name, and the span offsets
        // below count the app name's length.
        dialogMessage = String.format(dialogMessage, appName);
        SpannableString spannableStr = new SpannableString(dialogMessage);
        ClickableSpan policySpan = new ClickableSpan() {
            public void onClick(View widget) {
                PrivacyUtils.openAgreement(PolicyDialog.this.getOwnerContext(), "https://www.policy.example/policy/app/privacy.html");
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#1360DE"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan appPolicySpan = new ClickableSpan() {
            public void onClick(View widget) {
                PrivacyUtils.openAgreement(PolicyDialog.this.getOwnerContext(), "https://www.policy.example/policy/app/user_privacy.html");
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#1360DE"));
                ds.setUnderlineText(false);
            }
        };
        // Both links are six characters long and sit at fixed offsets after the app name
        int policyStart = appName.length() + 65;
        // With an 8-character app name, the first link covers 73 to 79; the increment then skips
        // one character, and the second link covers 80 to 86.
        int appPolicyStart = appName.length() + 65 + 6;
        int policyEnd = appPolicyStart;
        ++appPolicyStart;
        // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        spannableStr.setSpan(policySpan, policyStart, policyEnd, 18);
        spannableStr.setSpan(appPolicySpan, appPolicyStart, 6 + appPolicyStart, 18);
        TextView dialogHolder = (TextView) this.findViewById(R.id.tv_policy_content);
        if (dialogHolder != null) {
            dialogHolder.setText((CharSequence) spannableStr);
        }

        dialogHolder = (TextView) this.findViewById(R.id.tv_policy_content);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links are drawn but do nothing.
        dialogHolder.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final Context getOwnerContext() {
        return this.context;
    }

    public void show() {
        // Showing is skipped when PrivacyUtils.isActivityAlive reports the owning context as not
        // alive.
        if (PrivacyUtils.isActivityAlive(this.context)) {
            super.show();
        }
    }

    public void dismiss() {
        try {
            // Any Throwable from dismiss is swallowed, so onClick can call it without risk of an
            // exception.
            super.dismiss();
        } catch (Throwable ignored) {
        }
    }

    public void onClick(View v) {
        // A null view yields a null id, which matches neither button, but the dialog is still
        // dismissed.
        Integer viewId = v != null ? v.getId() : null;
        if (viewId != null && viewId.intValue() == R.id.btn_agree) {
            Listener agreeListener = this.listener;
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        } else if (viewId != null && viewId.intValue() == R.id.btn_disagree) {
            Listener disagreeListener = this.listener;
            if (disagreeListener != null) {
                disagreeListener.onDisagree();
            }
        }

        // Runs after the listener for every tap, whichever view it came from.
        this.dismiss();
    }
}

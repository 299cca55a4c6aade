/*
 * Shows a full-width popup whose image, title, body and button text are chosen by an integer guide
 * type, such as the codes RetainPolicy.decideDialogType returns. Callers construct it, set a
 * Listener, call bindGuideType and then show(). The overridden dismiss() turns the first plain
 * dismiss into a shake animation and only closes on a later one. The close and enter buttons set
 * the dismissing flag first, so they close at once. Analytics events are logged for the show, for
 * each button and for each dismiss stage, labelled by guide type.
 */
package app.home;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kot.applock.R;

import java.util.Locale;

public class HomeBackDialog extends Dialog implements View.OnClickListener {
   private FrameLayout closeButton;
   private ImageView imageView;
   private TextView titleView;
   private TextView contentView;
   private TextView enterButton;
   private RelativeLayout parentLayout;
   private HomeBackDialog.Listener listener;
   private Context context;
   /**
    * Built on the first shake and reused by later shakes; dismiss() cancels it if it is still
    * running.
    */
   private ValueAnimator animator;
   private ValueAnimator.AnimatorUpdateListener animatorListener;
   /**
    * Set once a plain dismiss has been turned into a shake. It makes the next plain dismiss really
    * close, and picks the "2" rather than "1" label in the button and back analytics.
    */
   private boolean backShown;
   /**
    * Set by the close and enter buttons just before dismiss(), so the shake step is skipped and
    * onClose never fires; it is never reset.
    */
   private boolean dismissing;
   /**
    * Last type passed to bindGuideType and 0 before that; the click and dismiss analytics treat 0
    * like any other type that is not 2.
    */
   private int guideType;

   public void setListener(HomeBackDialog.Listener listener) {
      this.listener = listener;
   }

   /**
    * Views are inflated and wired here, so bindGuideType may be called right after construction.
    */
   public HomeBackDialog(Context context) {
      super(context, R.style.dialog);
      this.initViews(context);
   }

   private void initViews(Context context) {
      this.context = context;
      this.setContentView(com.miletix.filesgo.R.layout.homeback_guide_dialog);
      this.parentLayout = (RelativeLayout)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_parent);
      this.closeButton = (FrameLayout)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_close);
      this.imageView = (ImageView)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_image);
      this.titleView = (TextView)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_texttitle);
      this.contentView = (TextView)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_content);
      this.enterButton = (TextView)this.findViewById(com.miletix.filesgo.R.id.home_guide_dialog_btnenter);
      this.closeButton.setOnClickListener(this);
      this.enterButton.setOnClickListener(this);
      // The parent layout matches neither id tested in onClick, so taps on it are absorbed with no
      // effect.
      this.parentLayout.setOnClickListener(this);
      // Outside touches do not close the dialog; closing takes the close button, the enter button
      // or a dismiss() call.
      this.setCanceledOnTouchOutside(false);
   }

   private void setTitleText(String title) {
      this.titleView.setText(title);
   }

   /**
    * Fills the views for one type and logs a popup-show event. Types 1, 2, 5, 6, 7 and 8 are
    * handled; any other value leaves the inflated layout untouched and logs nothing. The current
    * time is saved through RetainPolicy on every call, whatever the type. The type-1 title reads
    * the static RetainPolicy.pendingCount, so decideDialogType must run first for that count to be
    * current.
    */
   public void bindGuideType(int type) {
      this.guideType = type;
      RetainPolicy.getInstance().saveGreenHandTime(this.context, System.currentTimeMillis());
      String textTitle = this.context.getString(com.dranetix.av.R.string.retain_have_threat);
      if(type == 1) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_av);
         // With pendingCount 3 the plural string is formatted with 3, and with 1 the singular
         // string gets 1. With 0 or less the never-scanned string is used unformatted. Locale.US
         // keeps the number format independent of the device locale.
         if(RetainPolicy.pendingCount > 0) {
            if(RetainPolicy.pendingCount > 1) {
               textTitle = this.context.getString(com.dranetix.av.R.string.retain_have_n_threat);
            } else {
               textTitle = this.context.getString(com.dranetix.av.R.string.retain_have_threat);
            }

            textTitle = String.format(Locale.US, textTitle, RetainPolicy.pendingCount);
         } else {
            textTitle = this.context.getResources().getString(com.dranetix.av.R.string.dialog_never_scan);
         }

         this.setTitleText(textTitle);
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_av_sub));
         this.setButtonText(this.context.getResources().getString(com.dranetix.av.R.string.string_scan_now));
         Analytics.logPopupShow("Antivirus", "RetainPopup", "HomePage", "NoAD");
      }

      // The type checks are separate ifs rather than an else-chain, but any one value matches at
      // most one of them.
      if(type == 5) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_we_chat);
         this.setTitleText(this.context.getResources().getString(com.miletix.filesgo.R.string.string_we_chat_files));
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_wechat_sub));
         this.setButtonText(this.context.getResources().getString(com.dranetix.av.R.string.string_immediately_clean_up));
         Analytics.logPopupShow("WeChat Cleaner", "RetainPopup", "HomePage", "NoAD");
      }

      if(type == 6) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_cpu);
         this.setTitleText(this.context.getResources().getString(com.miletix.filesgo.R.string.cpu_cooler));
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_cpu_sub));
         this.setButtonText(this.context.getResources().getString(com.miletix.filesgo.R.string.cool_down));
         Analytics.logPopupShow("Cpu Cooler", "RetainPopup", "HomePage", "NoAD");
      }

      if(type == 7) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_antivirus);
         this.setTitleText(this.context.getResources().getString(com.miletix.filesgo.R.string.string_av_full_scan));
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_full_scan_sub));
         this.setButtonText(this.context.getResources().getString(com.dranetix.av.R.string.string_scan_now));
         Analytics.logPopupShow("Full Scan", "RetainPopup", "HomePage", "NoAD");
      }

      if(type == 8) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_memory);
         this.setTitleText(this.context.getResources().getString(com.miletix.filesgo.R.string.junk_memory));
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_memory_sub));
         this.setButtonText(this.context.getResources().getString(com.miletix.filesgo.R.string.boost_now));
         Analytics.logPopupShow("Memory Boost", "RetainPopup", "HomePage", "NoAD");
      }

      if(type == 2) {
         this.setImageRes(com.miletix.filesgo.R.drawable.home_guide_rubbish_clean);
         this.setTitleText(this.context.getResources().getString(com.miletix.filesgo.R.string.junk_files));
         this.setContentText(this.context.getResources().getString(com.miletix.filesgo.R.string.home_back_rubbish_sub));
         this.setButtonText(this.context.getResources().getString(com.dranetix.av.R.string.string_immediately_clean_up));
         Analytics.logPopupShow("Junk Files", "RetainPopup", "HomePage", "NoAD");
      }

   }

   private void setImageRes(int imgRes) {
      this.imageView.setImageResource(imgRes);
   }

   private void setContentText(String content) {
      this.contentView.setText(content);
   }

   private void setButtonText(String btnText) {
      this.enterButton.setText(btnText);
   }

   @Override
   public void onClick(View v) {
      // The close button acts only while the dialog is showing. It logs a close click and
      // dismisses with no shake and no listener call.
      if(v.getId() == com.miletix.filesgo.R.id.home_guide_dialog_close && this.isShowing()) {
         this.dismissing = true;
         if(this.guideType == 2) {
            Analytics.logClick("Junk Files", "AppRetainingPpopUpClose", "PpopUp");
         } else {
            Analytics.logClick("Anti Virus", "AppRetainingPpopUpClose", "PpopUp");
         }

         this.dismiss();
      }

      // The listener is called before any dismiss and without a null check, so setListener must be
      // done before this button can be tapped. onConfirm runs even when the dialog is no longer
      // showing, but the analytics and dismiss that follow need it to be showing.
      if(v.getId() == com.miletix.filesgo.R.id.home_guide_dialog_btnenter) {
         this.listener.onConfirm();
         if(this.isShowing()) {
            this.dismissing = true;
            if(this.guideType == 2) {
               // The last label is "2" if a shake has already happened in this dialog, else "1".
               if(this.backShown) {
                  Analytics.logEvent("Junk Files", "AppRetainingPpopUpButton", "PpopUp", "2");
               } else {
                  Analytics.logEvent("Junk Files", "AppRetainingPpopUpButton", "PpopUp", "1");
               }

               Analytics.logClick("Junk Files", "Dialog", "HomePage");
            } else {
               if(this.backShown) {
                  Analytics.logEvent("Anti Virus", "AppRetainingPpopUpButton", "PpopUp", "2");
               } else {
                  Analytics.logEvent("Anti Virus", "AppRetainingPpopUpButton", "PpopUp", "1");
               }

               // Types 3, 4 and 1 each log an operation with their own labels; other types that
               // are not 2 log none.
               if(this.guideType == 3) {
                  Analytics.logOperation("Anti Virus", "Dialog", "HomePage", "Risk", "Other");
               } else if(this.guideType == 4) {
                  Analytics.logOperation("Anti Virus", "Dialog", "HomePage", "Day", "Other");
               } else if(this.guideType == 1) {
                  Analytics.logOperation("Anti Virus", "Dialog", "HomePage", "Risk", "First");
               }
            }

            this.dismiss();
         }
      }
   }

   public void playShakeAnimation() {
      // The listener and animator are created lazily once; later calls restart the same animator
      // from its first value.
      if(this.animator == null) {
         this.animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               float animatedValue = ((Float)animation.getAnimatedValue()).floatValue();
               if(HomeBackDialog.this.parentLayout != null) {
                  HomeBackDialog.this.parentLayout.setTranslationX(animatedValue);
               }

            }
         };
         // With a dimension of, say, 10 px the translation runs 10, -10, 10, -10, 10, -10 and ends
         // at 0 over 400 ms, so the layout comes to rest where it started.
         float shakeFactor = this.context.getResources().getDimension(com.dranetix.av.R.dimen.qb_px_7);
         float pvhRtl = -shakeFactor;
         this.animator = ValueAnimator.ofFloat(new float[]{shakeFactor, pvhRtl, shakeFactor, pvhRtl, shakeFactor, pvhRtl, 0.0F});
         this.animator.addUpdateListener(this.animatorListener);
         this.animator.setDuration(400L);
      }

      this.animator.start();
   }

   @Override
   public void dismiss() {
      // Every close goes through here, the button paths included; only the dismissing flag decides
      // whether the shake step is skipped.
      if(this.dismissing) {
         super.dismiss();
      } else {
         // The first dismiss attempt only shakes the dialog
         if(this.isShowing() && !this.backShown) {
            this.backShown = true;
            this.playShakeAnimation();
            if(this.guideType == 2) {
               Analytics.logEvent("AppRetainingPpopUpBack", "PpopUp", "Junk Files", "1");
            } else {
               Analytics.logEvent("AppRetainingPpopUpBack", "PpopUp", "Antivirus", "1");
            }

            // Returning here keeps the dialog open and skips the animator cancel below, so the
            // shake plays out.
            return;
         }

         // Reached on the second plain dismiss, or when the dialog is not showing. The "2" event
         // and onClose fire only if a listener is set.
         if(this.listener != null) {
            if(this.guideType == 2) {
               Analytics.logEvent("AppRetainingPpopUpBack", "PpopUp", "Junk Files", "2");
            } else {
               Analytics.logEvent("AppRetainingPpopUpBack", "PpopUp", "Antivirus", "2");
            }

            this.listener.onClose();
         }

         super.dismiss();
      }

      // Stops a shake still in progress when the dialog actually closes.
      if(this.animator != null && this.animator.isRunning()) {
         this.animator.cancel();
      }

   }

   @Override
   public void show() {
      // Window gravity and size are applied on every call, after the dialog window has been shown.
      super.show();
      Window window = this.getWindow();
      window.setGravity(17);
      WindowManager.LayoutParams p = window.getAttributes();
      p.width = -1;
      p.height = -2;
      window.setAttributes(p);
   }

   /**
    * onConfirm comes from the enter button and onClose from the plain dismiss that really closes
    * the dialog; the close button triggers neither.
    */
   public interface Listener {
      void onConfirm();

      void onClose();
   }
}

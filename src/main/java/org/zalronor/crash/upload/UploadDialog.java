/*
 * Crash-upload dialog flow shown over an activity and chosen by a numeric id. Id 1 asks whether to
 * upload the crash labelled in the bean, 2 shows upload progress, 3 reports success and any other
 * id reports failure. showDialog packs the bean and id into fragment arguments under the tag
 * "uploadDialog_<id>", and onCreateDialog builds the matching dialog. Choosing upload moves to the
 * progress dialog and starts UploadTask, which later dismisses that dialog by its tag and shows a
 * result. Cancel and both result buttons end the process, and cancel also wipes stored crash data
 * first.
 */
package org.zalronor.crash.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import app.home.CrashFileManager;
import app.home.SpHelper;
import app.home.CrashDataSource;

import org.zalronor.crash.R;

public class UploadDialog extends DialogFragment {

    private UploadBean bean;
    /**
     * Values 1 to 3 select a dialog in onCreateDialog; any other value gives the failure result
     * dialog.
     */
    private int dialogId; // 当前dialog的 ID

    static void showUploadPrompt(Activity activity, UploadBean uploadBean) {
        showDialog(activity, 1, uploadBean);
    }

    static void showUploadProgress(Activity activity, UploadBean uploadBean) {
        showDialog(activity, 2, uploadBean);
    }

    /**
     * 显示Dialog
     *
     * @param activity   Activity
     * @param dialogID   dialog的ID
     * @param uploadBean bean
     */
    static void showDialog(Activity activity, int dialogID, UploadBean uploadBean) {
        // Nothing is shown over a missing or finishing activity.
        if (activity == null || activity.isFinishing())
            return;
        UploadDialog newFragment = new UploadDialog();
        Bundle args = new Bundle();
        args.putSerializable("bean", uploadBean);
        args.putInt("dialogID", dialogID);
        newFragment.setArguments(args);
        // The tag carries the id; UploadTask finds the progress dialog through "uploadDialog_2".
        newFragment.show(activity.getFragmentManager(), "uploadDialog_" + dialogID);
    }

    public static void cleanupAndKill(final Context context, final CrashDataSource crashDataSource) {
        // The work runs on its own thread, off the caller's thread. The process is killed at least
        // 2000 ms after the release and clearing finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (crashDataSource != null) {
                    crashDataSource.release();
                }
                CrashFileManager.clear(context);
                SpHelper.clear(context);

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignore) {
                }

                Process.killProcess(Process.myPid());
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments set by showDialog are the first source. The saved-state copy below is the
        // fallback when they yield no bean.
        Bundle args = getArguments();
        if (args != null) {
            bean = (UploadBean) args.getSerializable("bean");
            dialogId = args.getInt("dialogID");
        }
        if (bean == null) {
            if (savedInstanceState != null) {
                Bundle oriArgs = savedInstanceState.getBundle("fragment_arguments");
                if (oriArgs != null) {
                    bean = (UploadBean) oriArgs.getSerializable("bean");
                    dialogId = oriArgs.getInt("dialogID");
                }
            }
        }

        // Without a bean no dialog can be built. The host activity is finished, or the process
        // exits when no activity is attached.
        if (bean == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            } else {
                System.exit(0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle oriArgs = new Bundle();
        // The current bean and id are saved under their own key so that onCreate can rebuild them
        // from savedInstanceState.
        oriArgs.putSerializable("bean", bean);
        oriArgs.putInt("dialogID", dialogId);
        outState.putBundle("fragment_arguments", oriArgs);
    }

    /**
     * 构建一个上传dialog
     */
    private Dialog buildUploadDialog() {
        final Activity activity = getActivity();
        if (activity == null || bean == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cr_title);
        // The bean's label fills the message's format argument.
        builder.setMessage(getString(R.string.cr_upload_description, bean.label));
        builder.setPositiveButton(R.string.cr_btn_upload, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();

                // The upload is marked as in progress in shared preferences before the task
                // starts.
                SpHelper.setUploading(getActivity(), true);
                showUploadProgress(activity, bean);
                // The task runs in the background. Back on the main thread, it replaces the
                // progress dialog with a result dialog.
                new UploadTask(activity, bean).execute();
            }
        });
        builder.setNeutralButton(getString(R.string.cr_btn_detail), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the crash details screen for this label; the prompt itself stays open.
                Intent intent = new Intent(getActivity(), HeraCrashDetailsActivity.class);
                intent.putExtra("label", bean.label);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cr_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();

                // Cleanup and the process kill run on the background thread while the activity
                // finishes here.
                cleanupAndKill(activity, bean.dataSource);
                getActivity().finish();
            }
        });
        return builder.create();
    }

    /**
     * 上传进度弹窗
     */
    private Dialog buildProgressDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cr_title);
        builder.setMessage(R.string.cr_upload_progress);
        // Hiding only finishes the activity and the upload keeps running. When UploadTask
        // completes and sees the activity finishing, it kills the process.
        builder.setNegativeButton(R.string.crash_button_hide, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();

                getActivity().finish();
            }
        });
        return builder.create();
    }

    /**
     * 上传结果
     *
     * @param isSuccess 是否上传成功
     */
    private Dialog buildResultDialog(boolean isSuccess) {
        final Activity activity = getActivity();
        if (activity == null || bean == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cr_title);
        builder.setMessage(getString(isSuccess ? R.string.cr_upload_ok : R.string.cr_upload_error, bean.label));
        builder.setPositiveButton(R.string.cr_btn_start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();

                Context context = activity;
                try {
                    // getLaunchIntentForPackage can return null. Any failure in this block is
                    // swallowed, so the process is still ended below.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } catch (Exception ignore) {

                }
                // Whether or not the relaunch was started, the activity is finished and the
                // process killed.
                finishAndKill();
            }
        });
        builder.setNegativeButton(R.string.cr_btn_nostart, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();

                finishAndKill();
            }
        });
        return builder.create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (1 == dialogId) {
            dialog = buildUploadDialog();
        } else if (2 == dialogId) {
            dialog = buildProgressDialog();
        } else {
            // Id 3 means success. Id 4, which UploadTask sends on failure, or any other value
            // shows the failure text.
            dialog = buildResultDialog(3 == dialogId);
        }
        // Back presses and outside touches cannot close the dialog; only its buttons can.
        setCancelable(false);
        // A null dialog means the activity or the bean was missing, and the process exits rather
        // than showing nothing.
        if (dialog == null) {
            System.exit(0);
        }
        return dialog;
    }

    private void finishAndKill() {
        getActivity().finish();
        Process.killProcess(Process.myPid());
    }
}

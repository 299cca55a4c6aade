/*
 * Background task that uploads the crash data through CrashUploader, then swaps UploadDialog's
 * progress dialog for a result dialog on the main thread. doInBackground returns the upload
 * result, and onPostExecute passes it to showResult. showResult records a success, then shows
 * dialog 3 or 4, or kills the process if the activity is already finishing.
 */
package org.zalronor.crash.upload;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Process;

import app.home.SpHelper;

/**
 * 发送报告任务
 */
class UploadTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private UploadBean bean;

    UploadTask(Activity activity, UploadBean uploadBean) {
        this.activity = activity;
        this.bean = uploadBean;
    }

    protected Boolean doInBackground(Void... params) {
        return upload(params);
    }

    protected Boolean upload(Void... params) {
        // 上传
        CrashUploader uploader = new CrashUploader(activity, bean);
        return uploader.uploadAll();
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        try {
            int dialogId = 4;
            // A null result fails unboxing and lands in the catch below, which finishes the
            // activity and kills the process.
            if (result) {
                dialogId = 3;
                // 上传成功
                SpHelper.onUploadSuccess(activity);
            }
            // The activity is already finishing when the user hid the progress dialog. There is
            // then nothing to show, so the process is ended.
            if (activity.isFinishing()) {
                Process.killProcess(Process.myPid());
                return;
            }

            Fragment prevFragment = activity.getFragmentManager().findFragmentByTag("uploadDialog_" + 2);
            if (prevFragment != null && prevFragment instanceof UploadDialog) {
                ((UploadDialog) prevFragment).dismiss();
            }
            //启动结果弹窗
            UploadDialog.showDialog(activity, dialogId, bean);
        } catch (Exception e) {
            activity.finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }
}

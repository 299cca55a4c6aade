/*
 * Binds a video FileListItem into a list row, showing its name, size, thumbnail, a play icon, a
 * "+N" badge for extra items and a duration. bind stores the item and fills the row. loadDuration
 * then either shows a known duration or reads it in a background task and posts it back on the UI
 * thread. The item field is shared between bind and that task. It is compared when the task
 * completes, so a row rebound to another item keeps its own duration.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.baselib.ui.views.RoundedImageView;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.concurrent.Callable;

/**
 * 视频列表项 ViewHolder
 */
public class VideoItemHolder extends BaseViewHolder2 {

    private Context context;
    private RoundedImageView iconView;
    private ImageView playView;
    private TextView durationView;
    private TextView nameView;
    private TextView moreView;
    private TextView sizeView;
    private FileListItem item;

    public VideoItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        nameView = (TextView) itemView.findViewById(R.id.name);
        moreView = (TextView) itemView.findViewById(R.id.more);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        iconView = (RoundedImageView) itemView.findViewById(com.nox.R.id.icon);
        playView = (ImageView) itemView.findViewById(R.id.play);
        // Rounds the thumbnail corners by 4 dp, converted to pixels for the device density.
        iconView.setCornerRadius(DensityUtils.dpToPx(context, 4.0F));
    }

    @Override
    public void bind(ListItem listItem) {
        super.bind(listItem);
        // A null or non-file item returns early, leaving the row and the item field as the
        // previous bind left them.
        if (listItem == null || !(listItem instanceof FileListItem)) {
            return;
        }
        item = (FileListItem) listItem;
        // With extraCount 3 the badge reads +3. Zero or less hides it.
        if (item.extraCount > 0) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText("+" + item.extraCount);
        } else {
            moreView.setVisibility(View.GONE);
        }

        nameView.setText(item.title);
        sizeView.setText(SizeFormatter.formatSize(item.size));
        ImageLoader.loadIcon(context, iconView, item.path, item.thumbnailType);
        if (playView != null) {
            ImageLoader.glide(context).load(Integer.valueOf(R.drawable.ic_main_video_play)).into(playView);
        }
        loadDuration();
    }

    // 时长未知时在后台读取，完成后在主线程显示
    private void loadDuration() {
        if (item != null) {
            // A duration of zero or less counts as unknown and triggers a read.
            if (item.duration <= 0) {
                final FileListItem target = item;
                // Runs the read on a Bolts background executor. The onSuccess continuation runs
                // only if call returns without throwing, so a failed read leaves durationView
                // unchanged.
                Task.callInBackground(new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        // Checked again on the background thread, since another load may have
                        // filled the same item's duration first.
                        if (target.duration <= 0) {
                            target.duration = MediaDurations.read(target.path);
                        }
                        return target.duration;
                    }
                }).onSuccess(new Continuation<Long, Object>() {
                    @Override
                    public Object then(Task<Long> task) throws Exception {
                        // The holder may have been rebound while the read ran, so the duration is
                        // shown only if the holder still has the same item.
                        if (item == target) {
                            showDuration(target.duration);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                showDuration(item.duration);
            }
        }
    }

    private void showDuration(long duration) {
        if (durationView != null) {
            durationView.setText(DateFormatter.formatDuration(duration));
        }
    }
}

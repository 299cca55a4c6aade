/*
 * Plays the selected media file in a CleanerVideoPlayer driven by a VideoControllerView set to
 * audio, with the item's title and cover art shown alongside. setItem must run before the view is
 * created. initViews binds every view, attaches the controller, registers an open-failure
 * callback, and then loads the cover and starts playback. When the player reports that it cannot
 * open the file, the callback fills the fail panel from the item and shows it. The panel's button
 * hands videoPath to FileOpener.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.preview.CleanerVideoPlayer;
import com.miletix.filesgo.ui.preview.FilePreviewActivity;
import com.miletix.filesgo.ui.preview.VideoControllerView;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;
import java.util.Locale;

/**
 * 音频预览
 */
public class VideoPreviewFragment extends Fragment implements View.OnClickListener {

    private ListItem item;
    private FileListItem fileItem;
    private ImageView audioImageView;
    private TextView audioNameView;
    private TextView singerView;
    private ImageView unknownImageView;

    private TextView unknownNameView;
    private TextView sizeView;
    private TextView installStatusView;
    private TextView pathView;
    private TextView timeView;
    private TextView openButton;
    private LinearLayout failView;
    private LinearLayout audioInfoLayout;

    private View rootView;

    /**
     * Public, so code outside the fragment can reach the player.
     */
    public CleanerVideoPlayer videoPlayer;
    private VideoControllerView mediaController;
    private String videoPath;

    /**
     * Assigned in onActivityCreated, which runs after onCreateView, so initViews cannot read it.
     */
    private FilePreviewActivity activity;

    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_adapter_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (FilePreviewActivity) getActivity();
    }

    private void initViews(View view) {
        rootView = view;
        videoPlayer = (CleanerVideoPlayer) view.findViewById(R.id.playerView);

        audioInfoLayout = (LinearLayout) view.findViewById(R.id.audio_info);
        audioNameView = (TextView) view.findViewById(R.id.audio_name);
        audioImageView = (ImageView) view.findViewById(R.id.audio_img);
        singerView = (TextView) view.findViewById(R.id.audio_singer);
        // The audio info block is always made visible, and the fail panel starts hidden.
        audioInfoLayout.setVisibility(View.VISIBLE);


        unknownImageView = (ImageView) view.findViewById(R.id.unknown_img);
        failView = (LinearLayout) view.findViewById(R.id.fail_view);
        unknownNameView = (TextView) view.findViewById(R.id.unknown_name);
        sizeView = (TextView) view.findViewById(R.id.unknown_size);
        timeView = (TextView) view.findViewById(R.id.unknown_time);
        installStatusView = (TextView) view.findViewById(R.id.unknown_install_status);
        pathView = (TextView) view.findViewById(R.id.unknown_path);
        openButton = (TextView) view.findViewById(R.id.unknown_btn);
        installStatusView.setVisibility(View.GONE);
        openButton.setOnClickListener(this);
        failView.setVisibility(View.GONE);

        // The controller is built and given setAudio(true) before the null-item check.
        mediaController = new VideoControllerView(getActivity());
        mediaController.setAudio(true);

        fileItem = (FileListItem) item;
        if (null == fileItem) {
            getActivity().finish();
            return;
        }
        // The controller is attached before any path is set, so it is in place when play starts.
        videoPlayer.setMediaController(mediaController);
        //打不开的情况
        videoPlayer.setOpenFailErrorCallback(new CleanerVideoPlayer.OpenFailCallback() {
            @Override
            public void onOpenFailed() {

                // The panel is filled only when an item is present, but it is made visible in
                // either case.
                if (fileItem != null) {
                    unknownImageView.setImageResource(R.drawable.ic_default_music);
                    unknownNameView.setText(fileItem.title);
                    //size
                    String sizeStrs = SizeFormatter.formatSize(fileItem.size);
                    sizeView.setText(sizeStrs);

                    timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
                    pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);
                }
                failView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onControllerVisibilityChanged(boolean show, boolean isFullScreen) {
            }

            @Override
            public void onPlayComplete() {

            }

        });

        // The long duration is turned into an int through its string form. A value of zero or less
        // skips setDurationText and leaves the controller's own text.
        int duration = Integer.parseInt(String.valueOf(fileItem.duration));

        if (duration > 0) {
            mediaController.setDurationText(duration);
        }
        videoPath = fileItem.path;
        audioNameView.setText(fileItem.title);
        // The cover uses music_default_cover for both drawable arguments, and the callback ignores
        // the outcome.
        ImageLoader.loadCover(getActivity(), audioImageView, videoPath, fileItem.thumbnailType, new ThumbnailCallback() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onFailed() {

            }
        }, R.drawable.music_default_cover, R.drawable.music_default_cover);
        // The path is set before play, so playback starts as soon as the view is built.
        videoPlayer.setVideoPath(videoPath);
        if (videoPlayer != null) {
            videoPlayer.play();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.unknown_btn) {
            // Passes videoPath to FileOpener when the fail panel's button is pressed.
            FileOpener.open(getActivity(), new File(videoPath));
        }
    }


}

/*
 * Plays a video file inside the preview screen and switches to a file-details fallback when the
 * file cannot be opened. initViews builds the player and a VideoControllerView, loads the preview
 * frame, sets the duration label and video path, and registers callbacks for open failure, preview
 * reset and track info. Track info is copied into the host FilePreviewActivity, which
 * onActivityCreated stores. setItem must supply a FileListItem before the view is created, and
 * playback stops on every pause.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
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

public class VideoPreviewFragment2 extends Fragment implements  View.OnClickListener{

    /**
     * Public field, assigned in initViews; it is null until the view is created.
     */
    public CleanerVideoPlayer videoPlayer;

    private View rootView;
    private LinearLayout audioInfoView;
    private ImageView iconView;
    private TextView nameView,sizeView,statusView,pathView,timeView;
    private TextView actionButton;
    private com.miletix.filesgo.ui.preview.VideoControllerView controls;
    private FilePreviewActivity activity;
    private LinearLayout failView;
    private FileListItem fileItem;
    private ListItem item;
    private String filePath;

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
        // The cast assumes getActivity() yields a FilePreviewActivity, which onTracksInfo later writes into.
        activity = (FilePreviewActivity) getActivity();
    }

    /**
     * Does nothing until initViews has created the controller.
     */
    public void setBottomVisible(boolean show) {
        if (controls != null) {
            controls.setBottomVisible(show);
        }
    }

    private void initViews(View view) {
        rootView=view;

        videoPlayer=view.findViewById(R.id.playerView);
        audioInfoView=view.findViewById(R.id.audio_info);
        audioInfoView.setVisibility(View.GONE);

        iconView = view.findViewById(R.id.unknown_img);
        failView=view.findViewById(R.id.fail_view);
        nameView = view.findViewById(R.id.unknown_name);
        sizeView = view.findViewById(R.id.unknown_size);
        statusView = view.findViewById(R.id.unknown_install_status);
        pathView = view.findViewById(R.id.unknown_path);
        timeView = view.findViewById(R.id.unknown_time);
        actionButton = view.findViewById(R.id.unknown_btn);
        statusView.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        // The controller is created before the null-item check, so it exists even when the
        // activity is being finished.
        controls = new VideoControllerView(getActivity());

        fileItem= (FileListItem) item;
        if(fileItem==null){
            getActivity().finish();
            return;
        }
        videoPlayer.setMediaController(controls);
        if(videoPlayer!=null)videoPlayer.initPlayer();


        controls.loadPreview(fileItem.path,fileItem.mediaId);

        // The duration is turned into an int through its string form; a value of 0 or less leaves
        // the controller's duration text unset.
        int  duration=Integer.parseInt(String.valueOf(fileItem.duration));
        if(duration>0)controls.setDurationText(duration);


        filePath=fileItem.path;
        videoPlayer.setVideoPath(filePath);

        videoPlayer.setOpenFailErrorCallback(new CleanerVideoPlayer.OpenFailErrorCallback() {
            @Override
            public void onOpenFail() {
                // The fail view is shown even if fileItem is null; the detail fields are filled
                // only when it is present.
                failView.setVisibility(View.VISIBLE);
                if(fileItem!=null){
                    iconView.setImageResource(R.drawable.ic_default_video);
                    nameView.setText(fileItem.name);
                    String sizeStr = SizeFormatter.formatSize(fileItem.size);
                    sizeView.setText(sizeStr);

                    timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
                    pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);

                }
            }

            @Override
            public void onPreviewReset() {
                // Reloads the preview frame from the same path and media id; an empty path skips
                // the reload.
                if(controls!=null&& !TextUtils.isEmpty(fileItem.path)){
                    controls.loadPreview(fileItem.path,fileItem.mediaId);
                }
            }

            @Override
            public void onTracksInfo(boolean hasAudio, boolean hasVideo) {
                // This relies on onActivityCreated having stored the activity; both flags are
                // written before updateMediaState(true) so it sees the new values.
                activity.hasAudio =hasAudio;
                activity.hasVideo = hasVideo;
                activity.updateMediaState(true);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the fragment pauses, and nothing in this class starts it
        // again afterwards.
        if(videoPlayer!=null)videoPlayer.stopPlayback();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id== R.id.unknown_btn){
            // Opens the stored path with FileOpener from the host activity.
            FileOpener.open(getActivity(),new File(filePath));
        }
    }
}

/*
 * Shows a details card for a file the app cannot preview: an icon, the name, size, path, modified
 * time and install state, plus a button that opens the file. setItem must come first. onCreateView
 * then inflates the layout, and initViews fills every field from the FileListItem. The button
 * label is set to the install string, and a click passes the stored path to FileOpener.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;

/**
 * 未知类型（无法打开）文件预览
 */
public class UnknownPreviewFragment extends Fragment implements View.OnClickListener {

    private ListItem item;
    private FileListItem fileItem;
    private ImageView ic_unknown_preview;
    private TextView nameView;
    private TextView sizeView;
    private TextView installStatusView;
    private TextView pathView;
    private TextView timeView;
    private TextView openButton;

    private String filePath;

    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_item_unknown_open_fail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        ic_unknown_preview = (ImageView) view.findViewById(R.id.unknown_img);
        nameView = (TextView) view.findViewById(R.id.unknown_name);
        sizeView = (TextView) view.findViewById(R.id.unknown_size);
        installStatusView = (TextView) view.findViewById(R.id.unknown_install_status);
        pathView = (TextView) view.findViewById(R.id.unknown_path);
        timeView = (TextView) view.findViewById(R.id.unknown_time);
        openButton = (TextView) view.findViewById(R.id.unknown_btn);
        openButton.setOnClickListener(this);

        // setItem must be called before the view is created. With no item, getActivity().finish() is called
        // and every field below stays empty.
        fileItem = (FileListItem) item;
        if (null == fileItem) {
            getActivity().finish();
            return;
        }
        //apk
        if (fileItem.installed) {
            installStatusView.setText(com.dranetix.av.R.string.apk_installed);
        } else {
            installStatusView.setText(com.dranetix.av.R.string.apk_not_installed);
        }

        // The icon is loaded by ImageLoader from the item's path and thumbnail type.
        ImageLoader.loadIcon(getActivity(), ic_unknown_preview, fileItem.path, fileItem.thumbnailType);
        nameView.setText(fileItem.getDisplayName(getActivity()));

        //size
        long size = fileItem.size;
        // A size of zero or less leaves sizeView with its layout text. Otherwise the two parts
        // from splitSize are joined with no separator.
        if (size > 0){
            String[] sizeStrs = SizeFormatter.splitSize(size);
            sizeView.setText(sizeStrs[0] + sizeStrs[1]);
        }

        // Assigned only after the null-item check, so onClick finds filePath empty when the
        // activity is finishing.
        filePath = fileItem.path;
        pathView.setText(filePath);
        timeView.setText(DateFormatter2.formatTime(fileItem.modifiedTime));
        openButton.setText(R.string.install);
    }

    @Override
    public void onClick(View view) {
        if (view == openButton) {
            // An empty or null filePath makes the click do nothing.
            if (!TextUtils.isEmpty(filePath)) {
                FileOpener.open(getActivity(), new File(filePath));
            }
        }
    }
}

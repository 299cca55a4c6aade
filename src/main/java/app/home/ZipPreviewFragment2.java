/*
 * Previews an archive in a PreviewView and falls back to a file-details panel when parsing fails.
 * initViews shows the archive name and size and passes the path to the preview. The failure
 * callback fills in the fallback fields and reveals the panel, and the open button passes the file
 * to FileOpener. setItem must supply a FileListItem before the view is created; with none, the
 * host activity is finished.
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
import androidx.fragment.app.FragmentActivity;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.talleren.lib.preview.PreviewView;

import java.io.File;
import java.util.Locale;

public class ZipPreviewFragment2 extends Fragment  implements  View.OnClickListener{

    private FileListItem fileItem;
    /**
     * Set through setItem and cast to FileListItem in initViews, so it must be that subclass and
     * must be set before onCreateView.
     */
    private ListItem item;
    private String filePath;

    private ImageView zipIconView;
    private TextView titleView,zipSizeView,nameView,unknownSizeView,unknownTimeView,unknownStatusView,unknownPathView;
    private LinearLayout failView;
    private PreviewView previewView;
    private TextView actionButton;
    private ImageView unknownIconView;
    private TextView unknownNameView;
    private View bottomBlankView;


    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_item_zip_file_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        zipIconView=view.findViewById(R.id.zip_file_img);
        titleView=view.findViewById(R.id.zip_file_title);
        previewView=view.findViewById(R.id.zip_item_pv);
        nameView=view.findViewById(R.id.zip_file_name);
        zipSizeView=view.findViewById(R.id.zip_file_size);
        bottomBlankView=view.findViewById(R.id.bottom_blank_view);
        // The blank spacer at the bottom is always shown in this fragment.
        bottomBlankView.setVisibility(View.VISIBLE);

        failView=view.findViewById(R.id.fail_view);
        unknownIconView = view.findViewById(R.id.unknown_img);
        unknownNameView = view.findViewById(R.id.unknown_name);
        unknownSizeView = view.findViewById(R.id.unknown_size);
        unknownTimeView = view.findViewById(R.id.unknown_time);
        unknownStatusView = view.findViewById(R.id.unknown_install_status);
        unknownPathView = view.findViewById(R.id.unknown_path);
        actionButton = view.findViewById(R.id.unknown_btn);
        unknownStatusView.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        // The fallback panel starts hidden and is revealed only by the parse-failure callback.
        failView.setVisibility(View.GONE);

        fileItem = (FileListItem) item;
        if (fileItem == null) {
            getActivity().finish();
            return;
        }

        // Registered before setFilePath, so the callback is already in place when the preview is
        // given the path.
        previewView.setFailParseFileCallback(new PreviewView.FailParseFileCallback() {
            @Override
            public void onFailParseFile() {
                final FragmentActivity activity = getActivity();
                // A detached fragment or a finishing activity skips the update, because the
                // resource lookups below need a live activity.
                if(null == activity || activity.isFinishing()){
                    return;
                }
                if(fileItem!=null){
                    unknownIconView.setImageResource(R.drawable.ic_default_zip);
                    unknownNameView.setText(fileItem.name);
                    String sizeStr = SizeFormatter.formatSize(fileItem.size);
                    unknownSizeView.setText(sizeStr);

                    // Resources come from the activity captured and checked above, not from a
                    // fresh getActivity call.
                    unknownTimeView.setText(String.format(Locale.US, activity.getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
                    unknownPathView.setText(activity.getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);


                }
                // The panel is revealed even when fileItem is null, with its fields left unfilled.
                failView.setVisibility(View.VISIBLE);
            }
        });

        filePath=fileItem.path;
        previewView.setFilePath(filePath);
        zipSizeView.setText(SizeFormatter.formatSize(fileItem.size));
        nameView.setText(fileItem.name);

    }

    @Override
    public void onClick(View view) {
        // An empty path, or a tap on any other view, is ignored.
        if(!TextUtils.isEmpty(filePath)&&view == actionButton){
            FileOpener.open(getActivity(),new File(filePath));
        }
    }
}

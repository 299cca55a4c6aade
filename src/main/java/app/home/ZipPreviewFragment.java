/*
 * Renders a file in a PreviewView and replaces it with a details panel when the file cannot be
 * shown. onCreateView runs initViews and then registers the fragment on the default EventBus, and
 * onDestroyView unregisters it. A failure reaches the panel by two routes: the PreviewView's
 * parse-failure callback, or a PreviewErrorEvent delivered to fileShowError. Both fill the panel
 * the same way, with the icon chosen by iconForFile from the file's extension. The open button
 * passes filePath to FileOpener once initViews has set it.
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
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.talleren.lib.preview.PreviewErrorEvent;
import com.talleren.lib.preview.PreviewView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Locale;

/**
 * 压缩文件预览
 */
public class ZipPreviewFragment extends Fragment implements View.OnClickListener {

    private ListItem item;
    private FileListItem fileItem;
    private ImageView imageView;
    private TextView titleView;
    private PreviewView previewView;
    private LinearLayout failView;

    /**
     * Bound late in initViews, after the parse callback is set, and hidden along with the split
     * view.
     */
    private View bottomBlankView;

    private ImageView unknownImageView;
    private TextView unknownNameView;
    private TextView sizeView;
    private TextView installStatusView;
    private TextView pathView;
    private TextView timeView;
    private TextView openButton;

    /**
     * Set last in initViews, after setFilePath, and left null when the activity is finishing.
     */
    private String filePath;

    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_item_zip_file_layout, container, false);
        // Registration follows initViews even when initViews returned early after finish, so the
        // unregister in onDestroyView still has a matching call.
        initViews(view);

        // Paired with EventBus.getDefault().unregister(this) in N(). fileShowError is the @Subscribe handler. Keep
        // both calls or neither.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.zip_file_img);
        titleView = (TextView) view.findViewById(R.id.zip_file_title);
        previewView = (PreviewView) view.findViewById(R.id.zip_item_pv);
        failView = (LinearLayout) view.findViewById(R.id.fail_view);

        unknownImageView = (ImageView) view.findViewById(R.id.unknown_img);
        unknownNameView = (TextView) view.findViewById(R.id.unknown_name);
        sizeView = (TextView) view.findViewById(R.id.unknown_size);
        timeView = (TextView) view.findViewById(R.id.unknown_time);
        installStatusView = (TextView) view.findViewById(R.id.unknown_install_status);
        pathView = (TextView) view.findViewById(R.id.unknown_path);
        openButton = (TextView) view.findViewById(R.id.unknown_btn);
        installStatusView.setVisibility(View.GONE);
        openButton.setOnClickListener(this);
        // Starts hidden. Either onFailParseFile or fileShowError makes it visible.
        failView.setVisibility(View.GONE);

        fileItem = (FileListItem) item;
        // With no item, getActivity().finish() is called and the rest of setup, including setFilePath, is
        // skipped.
        if (null == fileItem) {
            getActivity().finish();
            return;
        }
        // Set before the preview is given a path, so the callback is in place for any parse
        // failure.
        previewView.setFailParseFileCallback(new PreviewView.FailParseFileCallback() {
            @Override
            public void onFailParseFile() {

                if (fileItem != null) {
                    String extension = PathUtils.getExtension(fileItem.path);
                    // The icon follows iconForFile's order of checks, and the remaining fields
                    // match those filled in fileShowError.
                    int resId = iconForFile(extension);
                    unknownImageView.setImageResource(resId);
                    unknownNameView.setText(fileItem.title);
                    //size
                    String sizeStrs = SizeFormatter.formatSize(fileItem.size);
                    sizeView.setText(sizeStrs);

                    timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
                    pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);
                }
                failView.setVisibility(View.VISIBLE);
            }
        });


        // The header image, title, split line and bottom spacer are all hidden, leaving the
        // preview area and the fail panel.
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        bottomBlankView = view.findViewById(R.id.bottom_blank_view);
        View splitView = view.findViewById(R.id.split_view);
        splitView.setVisibility(View.GONE);
        bottomBlankView.setVisibility(View.GONE);

        // Hands the path to the PreviewView, which does the parsing and rendering.
        previewView.setFilePath(fileItem.path);

        filePath = fileItem.path;
    }

    @Override
    public void onClick(View view) {
        // An empty or null filePath ends the click before the view check.
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        if (view == openButton) {
            FileOpener.open(getActivity(), new File(filePath));
        }
    }

    /**
     * Returns the first match in a fixed order: pdf, doc, excel, ppt, text, then archive, with the
     * unknown icon as the fallback. An extension accepted by two checks gets the icon of the
     * earlier one.
     */
    private int iconForFile(String extension) {
        if (FileTypeUtils.isPdf(extension)) {
            return R.drawable.ic_default_pdf;
        } else if (FileTypeUtils.isDoc(extension)) {
            return R.drawable.ic_default_doc;
        } else if (FileTypeUtils.isExcel(extension)) {
            return R.drawable.ic_default_exl;
        } else if (FileTypeUtils.isPpt(extension)) {
            return R.drawable.ic_default_ppt;
        } else if (FileTypeUtils.isTxt(extension)) {
            return R.drawable.ic_default_txt;
        }
        // Only the archive check uses the normalized extension. The earlier checks receive the
        // extension as given.
        String zipExt = FileTypeUtils.normalizeExtension(extension);
        // An empty normalized extension skips the archive check and falls through to the unknown
        // icon.
        if (!TextUtils.isEmpty(zipExt) && FileTypeUtils.isArchive(zipExt)) {
            return R.drawable.ic_default_zip;
        }
        return R.drawable.ic_default_unknown;
    }

    @Override
    public void onDestroyView() {
        // super.N() runs first, then the matching EventBus.getDefault().unregister(this).
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode, EventBus calls this on whichever thread posts the event. Any
     * PreviewErrorEvent posted while the fragment is registered shows this fragment's panel, and
     * the event's contents are not read.
     */
    @Subscribe
    public void fileShowError(PreviewErrorEvent event) {
        // Fills the panel the same way as onFailParseFile; the panel becomes visible even when no
        // item is set.
        if (fileItem != null) {
            String extension = PathUtils.getExtension(fileItem.path);
            int resId = iconForFile(extension);
            unknownImageView.setImageResource(resId);
            unknownNameView.setText(fileItem.title);
            //size
            String sizeStrs = SizeFormatter.formatSize(fileItem.size);
            sizeView.setText(sizeStrs);

            timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
            pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);
        }
        failView.setVisibility(View.VISIBLE);
    }
}

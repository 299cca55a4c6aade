/*
 * Shows a fallback preview for a file: an icon chosen from the file type and extension, plus the
 * name, size, modified time and path. A button passes the file to FileOpener. setItem must be
 * called with a FileListItem before the view is created, because onCreateView reads it straight
 * away; with no item, the host activity is finished.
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
import java.util.Locale;

public class UnknownFilePreviewFragment extends Fragment implements View.OnClickListener{

    /**
     * Set by setItem and cast to FileListItem when the views are built, so it must hold that
     * subclass.
     */
    private ListItem item;

    private ImageView iconView;
    private TextView nameView,sizeView,statusView,pathView,timeView;
    private TextView actionButton;
    private FileListItem fileItem;
    /**
     * Kept for onClick; it stays null if the item was missing and the activity was finished.
     */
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

    private void initViews(View parent) {
        iconView = parent.findViewById(R.id.unknown_img);
        nameView = parent.findViewById(R.id.unknown_name);
        sizeView = parent.findViewById(R.id.unknown_size);
        statusView = parent.findViewById(R.id.unknown_install_status);
        pathView = parent.findViewById(R.id.unknown_path);
        timeView = parent.findViewById(R.id.unknown_time);
        actionButton = parent.findViewById(R.id.unknown_btn);
        statusView.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);

        fileItem = (FileListItem) item;
        if (fileItem == null) {
            // With no item there is nothing to show, so the host activity closes and the remaining
            // views keep their layout defaults.
            getActivity().finish();
            return;
        }
        filePath = fileItem.path;

        String extension = PathUtils.getExtension(fileItem.path);
        iconView.setImageResource(getIconResource(extension,fileItem.fileType));
        nameView.setText(fileItem.name);
        String sizeStr = SizeFormatter.formatSize(fileItem.size);
        sizeView.setText(sizeStr);

        timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter.formatDate(fileItem.modifiedTime)));
        pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + fileItem.path);

    }

    @Override
    public void onClick(View view) {
        if(view == actionButton){
            // An empty or unset path, as when the activity was finished for a missing item, leaves
            // the button with no effect.
            if (!TextUtils.isEmpty(filePath)) {
                FileOpener.open(getActivity(), new File(filePath));
            }
        }
    }

    /**
     * Type 1011 wins over any extension, so a type-1011 file named x.pdf still gets the meme icon.
     */
    private int getIconResource(String extension,int  type){
        int resId= R.drawable.ic_default_unknown;
        if(1011==type){
            return R.drawable.ic_default_meme;
        }

        // The extension checks run in this order and the first match wins; a MIME type is looked
        // up only if none of them match.
        if (FileTypeUtils.isPdf(extension)) {
            resId = R.drawable.ic_default_pdf;
        } else if (FileTypeUtils.isDoc(extension)) {
            resId = R.drawable.ic_default_doc;
        } else if (FileTypeUtils.isExcel(extension)) {
            resId = R.drawable.ic_default_exl;
        } else if (FileTypeUtils.isPpt(extension)) {
            resId = R.drawable.ic_default_ppt;
        } else if (FileTypeUtils.isTxt(extension)) {
            resId = R.drawable.ic_default_txt;
        }else{
            String mimeType=FileTypeUtils.getMimeType(extension);
            // An empty MIME type, or one that matches none of the four groups, keeps the default
            // unknown icon.
            if(!TextUtils.isEmpty(mimeType)){
                if(FileTypeUtils.isZip(mimeType)){
                    resId = R.drawable.ic_default_zip;
                }else if(FileTypeUtils.isImage(mimeType)){
                    resId = R.drawable.ic_default_img;
                }else if(FileTypeUtils.isAudio(mimeType)){
                    resId = R.drawable.ic_default_music;
                }else if(FileTypeUtils.isVideo(mimeType)){
                    resId = R.drawable.ic_default_video;
                }
            }
        }

        return resId;


    }
}

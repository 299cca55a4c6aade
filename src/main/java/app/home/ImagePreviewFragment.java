/*
 * Shows one image file in a PhotoView and falls back to a file-details panel when Glide cannot
 * load it. setItem stores the list item, and onCreateView inflates the layout and runs initViews,
 * which binds the views and picks one of three loaders based on the file's extension and type.
 * Each loader registers a Glide listener. Its onException fills the shared fail-view fields from
 * the item and shows a toast, while onResourceReady leaves display to Glide. The open button hands
 * filePath to FileOpener, and onDestroyView clears the pending Glide request on imageView and
 * empties rootLayout.
 */
package app.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baselib.ui.views.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

/**
 * 图片预览
 */
public class ImagePreviewFragment extends Fragment implements View.OnClickListener {

    private ImageView imageView;
    /**
     * imageView holds a strong reference to the same PhotoView, taken from this soft reference in
     * initViews, so the view stays reachable while that field is set.
     */
    private SoftReference<ImageView> imageRef;
    /**
     * Set through setItem. initViews casts it to FileListItem, so a non-null item of another
     * ListItem type throws ClassCastException there.
     */
    private ListItem item;
    private FileListItem fileItem;
    private RelativeLayout rootLayout;

    private ImageView unknownImageView;
    private TextView unknownNameView;
    private TextView sizeView;
    private TextView installStatusView;
    private TextView pathView;
    private TextView timeView;
    private TextView openButton;
    /**
     * Details panel that a loader's onException makes visible; initViews hides it once an item is
     * present.
     */
    private LinearLayout failView;

    /**
     * Copied from the item's path in initViews and read by onClick for the open button.
     */
    private String filePath;

    /**
     * Must be called before the fragment's view is created, because initViews reads item during
     * onCreateView.
     */
    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.preview_item_img_file, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        PhotoView photoView = (PhotoView) view.findViewById(R.id.img_file);
        imageRef = new SoftReference<ImageView>(photoView);
        imageView = imageRef.get();
        rootLayout = (RelativeLayout) view.findViewById(R.id.img_item_root);

        failView = (LinearLayout) view.findViewById(R.id.fail_view);
        unknownImageView = (ImageView) view.findViewById(R.id.unknown_img);
        unknownNameView = (TextView) view.findViewById(R.id.unknown_name);
        sizeView = (TextView) view.findViewById(R.id.unknown_size);
        installStatusView = (TextView) view.findViewById(R.id.unknown_install_status);
        pathView = (TextView) view.findViewById(R.id.unknown_path);
        timeView = (TextView) view.findViewById(R.id.unknown_time);
        openButton = (TextView) view.findViewById(R.id.unknown_btn);
        // Image previews hide the install-status row for every item.
        installStatusView.setVisibility(View.GONE);
        openButton.setOnClickListener(this);


        fileItem = (FileListItem) item;
        // With no item, getActivity().finish() is called. The fail view keeps its layout state and filePath
        // stays null.
        if (null == fileItem) {
            getActivity().finish();
            return;
        }
        // Hidden before any load starts, so the panel appears only when a loader's onException
        // runs.
        failView.setVisibility(View.GONE);
        filePath = fileItem.path;
        // Meme extensions go to showThumbnail. Otherwise, items whose type equals 1011 go to
        // showLargeImage and all others go to showImage.
        if (FileTypeUtils.isMeme(PathUtils.getExtension(filePath))) {
            showThumbnail(fileItem);
        } else {
            if (1011 != fileItem.type) {
                showImage(fileItem);
            } else {
                showLargeImage(fileItem);
            }
        }

    }

    // 按屏幕一半尺寸居中加载
    private void showLargeImage(final FileListItem item) {
        // The PhotoView is resized to wrap its content and centered in the RelativeLayout,
        // replacing its laid-out size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        // Glide is asked for a decode at half the screen in each direction. On a 1080 by 1920
        // screen the override is 540 by 960, and integer division drops any odd pixel.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        height = height / 2;
        width = width / 2;


        // skipMemoryCache(true) keeps this decode out of Glide's memory cache, and dontAnimate
        // drops the fade-in.
        ImageLoader.glide(getActivity()).load(item.path).override(width,height).dontAnimate().skipMemoryCache(true)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Shown before the item check, so the panel appears even when its text
                        // fields keep their layout text.
                        failView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.filesgo_files_not_able_to_view, Toast.LENGTH_LONG).show();
                        if (item != null) {
                            unknownImageView.setImageResource(R.drawable.ic_default_img);
                            unknownNameView.setText(item.title);
                            //size
                            String sizeStrs = SizeFormatter.formatSize(item.size);
                            sizeView.setText(sizeStrs);

                            timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter2.formatTime(item.modifiedTime)));
                            pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + item.path);
                        }
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable on imageView as usual.
                        return false;
                    }
                }).into(imageView);
    }

    // 表情图预览
    private void showThumbnail(final FileListItem item) {
        // Loads through a GlideDrawableImageViewTarget and keeps the loader's cache and animation defaults,
        // unlike the other two paths.
        GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageView);
        ImageLoader.glide(getActivity()).load(item.path)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        failView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.filesgo_files_not_able_to_view, Toast.LENGTH_LONG).show();
                        if (item != null) {
                            // Memes get the meme default icon, while the other two loaders use the
                            // image default icon.
                            unknownImageView.setImageResource(R.drawable.ic_default_meme);
                            unknownNameView.setText(item.title);
                            //size
                            String sizeStrs = SizeFormatter.formatSize(item.size);
                            sizeView.setText(sizeStrs);

                            timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter2.formatTime(item.modifiedTime)));
                            pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + item.path);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(target);
    }


    /**
     * Loads at the view's laid-out size, with no override and no centering, for every non-meme
     * item whose type is not 1011.
     */
    private void showImage(final FileListItem item) {
        // Memory cache and animation are turned off as in showLargeImage, and the failure handling
        // is the same apart from the target.
        ImageLoader.glide(getActivity()).load(item.path).dontAnimate()
                .skipMemoryCache(true)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        failView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.filesgo_files_not_able_to_view, Toast.LENGTH_LONG).show();
                        if (item != null) {
                            unknownImageView.setImageResource(R.drawable.ic_default_img);
                            unknownNameView.setText(item.title);
                            //size
                            String sizeStrs = SizeFormatter.formatSize(item.size);
                            sizeView.setText(sizeStrs);

                            timeView.setText(String.format(Locale.US, getActivity().getResources().getString(R.string.modified), DateFormatter2.formatTime(item.modifiedTime)));
                            pathView.setText(getActivity().getResources().getString(com.kot.applock.R.string.string_path) + " :" + item.path);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onClick(View view) {
        // Only the fail panel's open button has this fragment as its click listener, set in
        // initViews.
        if (view.getId() == R.id.unknown_btn) {
            FileOpener.open(getActivity(), new File(filePath));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // Cancels any request still running for this view and releases its resource, so
            // loading stops once the view is gone.
            Glide.clear(imageView);
        }
        if (rootLayout != null) {
            // Detaches the PhotoView and panel from the root layout after the request is cleared.
            rootLayout.removeAllViews();
        }
    }
}

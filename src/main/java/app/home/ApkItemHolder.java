/*
 * Binds an ApkItem row by loading the package's icon into one ImageView through Glide with a
 * custom package-icon loader. A null row, a row of another type or a row with an empty package
 * name leaves the icon as it was.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baselib.glidemodel.ApkPackageGlide;
import com.nox.R;

public class ApkItemHolder extends BaseViewHolder2 {
    private ImageView iconView;

    private ApkItem apkItem;
    private Context context;

    public ApkItemHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        iconView = itemView.findViewById(R.id.icon);
    }

    @Override
    public void bind(ListItem listItem) {
        super.bind(listItem);

        if (listItem == null) {
            return;
        }
        if (!(listItem instanceof ApkItem))
        {
            return;
        }

        apkItem = (ApkItem)listItem;

        if (TextUtils.isEmpty(apkItem.packageName))
        {
            return;
        }
        // The key is built once and captured as final, so the anonymous provider returns the same
        // model on each request. centerCrop fits the bitmap to the view, and white is shown while
        // loading and on failure.
        final ApkPackageGlide.PackageModel key = new ApkPackageGlide.PackageModel(context, apkItem.packageName);
        ImageLoader.glide(context).using(new ApkPackageGlide.IconLoader()).load(new ApkPackageGlide.ModelProvider() {

            @Override
            public ApkPackageGlide.PackageModel getModel() {
                return key;
            }
        }).asBitmap().centerCrop().placeholder(com.miletix.filesgo.R.color.white).error(com.miletix.filesgo.R.color.white).into(iconView);
    }
}

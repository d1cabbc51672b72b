package com.miverio.plantcarereminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the care dialog photo gallery: one page per photo file name in the app photo folder.
 * Page changes are handled by the caller's ViewPager listener.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> fileNames;

    public ImageSlideAdapter(Context context, ArrayList<String> fileNames) {
        this.context = context;
        this.fileNames = fileNames;
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a view belongs to a key only
        // when both are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated unattached because addView below attaches it. The page, not the
        // container, is what instantiateItem must return.
        View page = LayoutInflater.from(context).inflate(R.layout.item_slide, container, false);
        ImageView iv_slide = page.findViewById(R.id.iv_slide);

        // position indexes the caller's list directly. If that list changes, the ViewPager learns
        // of it only through notifyDataSetChanged.
        File file = new File(CommonStaticVoids.PhotoFullPath(context, fileNames.get(position)));
        Bitmap bitmap = null;
        if (file.exists()) {
            // Saved photos are already at most plants_image_size, so this size keeps them sharp
            // while larger files are sampled down. The helper also crops to a centered square,
            // which saved photos already are.
            int size = context.getResources().getDimensionPixelSize(R.dimen.plants_image_size);
            bitmap = DefaultData.decodeSampledBitmapFromResource(file.getAbsolutePath(), size, size);
        }
        // A missing or unreadable file shows the default plant image.
        if (bitmap != null) {
            iv_slide.setImageBitmap(bitmap);
        } else {
            iv_slide.setImageResource(R.drawable.plant_41);
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}

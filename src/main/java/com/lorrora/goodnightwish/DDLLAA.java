package com.lorrora.goodnightwish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Saved pictures: the files that SS's download wrote to Pictures/Good Night Wish, in a 2-column
 * grid of image_list2 cells loaded through ImageLoader like MM's.
 */
public class DDLLAA extends Activity {
    GridView gridView;
    /**
     * Snapshot of the folder taken in onCreate; never null after that, so the adapter can read its
     * length without a check.
     */
    File[] files;
    AppState state = AppState.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Good Night Wish");
        // listFiles returns null when the folder does not exist yet (nothing downloaded), is not a
        // directory or cannot be read.
        files = folder.listFiles();
        if (files == null) {
            // An empty array gives the grid zero cells instead of a NullPointerException in
            // getCount.
            files = new File[0];
        }
        gridView = new GridView(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(new SavedImageAdapter());
        setContentView(gridView);
    }

    private class SavedImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; only a null convertView costs an inflate.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_list2, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            // The cell side below is screenWidth / 2.26, truncated to int: with 1080 px that is
            // 477.87, so 477 px.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Square cells, as in MM's grid.
            image.setLayoutParams(new FrameLayout.LayoutParams((int) (state.screenWidth / 2.26), (int) (state.screenWidth / 2.26), Gravity.CENTER));

            ImageLoader.getInstance().displayImage("file://" + files[position].getPath(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // Hiding the bar on failure too keeps a broken file from leaving the cell
                    // spinning forever.
                    progressBar.setVisibility(View.GONE);
                }
            });
            return convertView;
        }
    }
}

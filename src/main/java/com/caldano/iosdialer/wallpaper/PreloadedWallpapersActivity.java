/*
 * Loads the wallpaper list through GetWallpaperData, whose callbacks are moved onto the UI thread,
 * and shows it twice: as a grid of thumbnails and as a full-size pager laid over it. Both views
 * read the same list, so a grid position is also the pager page and the list index that the set
 * button saves. Saving downloads two bitmaps on a worker thread and writes them to fixed file
 * names in the app's files folder. Only after both are written does it store the blurred path and
 * close the activity.
 */
package com.caldano.iosdialer.wallpaper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.wallpaper.adapters.ViewPagerWallpaperAdapter;
import com.caldano.iosdialer.wallpaper.adapters.WallpapersAdapter;
import com.caldano.iosdialer.wallpaper.network.GetWallpaperData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.BLURR_FILE_NAME;
import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.WALLPAPER_FILE_NAME;
import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.WALLPAPER_FOLDER;

/**
 * Grid of the preloaded wallpapers of the sheet (premium sheet for premium users). A tap shows the
 * wallpaper full size; its button saves the image and its blurred version and stores the blurred
 * file's path for the in-call screen.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements
        GetWallpaperData.WallpaperDataLoadedListener, WallpapersAdapter.WallpapersAdapterListener,
        ViewPagerWallpaperAdapter.ViewPagerWallpaperAdapterListener {

    private static final String TAG = "PreloadedWallpapers";

    private GridView gridView;
    private ProgressBar progressBar;
    private TextView errorView;
    private View bigContainer;
    private ViewPager viewPager;
    private Button setButton;
    private WallpapersAdapter wallpapersAdapter;
    /**
     * Starts empty and is replaced by the loaded list; the grid adapter, the pager adapter and the
     * set button all index into it.
     */
    private List<WallpaperData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloaded_wallpapers);
        gridView = findViewById(R.id.wallpapers_grid);
        progressBar = findViewById(R.id.wallpapers_progress);
        errorView = findViewById(R.id.wallpapers_error);
        bigContainer = findViewById(R.id.wallpaper_big_container);
        viewPager = findViewById(R.id.wallpapers_pager);
        setButton = findViewById(R.id.wallpaper_set_button);

        // Thumbnails are sized to a third of the screen width; on a screen 1080 px wide that is
        // 360 px.
        int imageWidth = getResources().getDisplayMetrics().widthPixels / 3;
        wallpapersAdapter = new WallpapersAdapter(imageWidth, list);
        wallpapersAdapter.setWallpapersAdapterListener(this);
        gridView.setAdapter(wallpapersAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bigContainer.setVisibility(View.VISIBLE);
                // Passing false jumps straight to the tapped page without scrolling through the
                // pages in between.
                viewPager.setCurrentItem(position, false);
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's current page is the wallpaper on screen, so its index picks the
                // matching item in list.
                setWallpaper(list.get(viewPager.getCurrentItem()));
            }
        });

        // Premium users get the premium source and other users the standard one; the flag is read
        // only once, here.
        GetWallpaperData getWallpaperData = new GetWallpaperData(SharedPrefsManager.isPremiumUser(this)
                ? GetWallpaperData.WallpaperResource.PREMIUM : GetWallpaperData.WallpaperResource.STANDARD);
        getWallpaperData.setWallpaperDataLoadedListener(this);
        getWallpaperData.getData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size view, and it only leaves the activity when the grid is
        // showing.
        if (bigContainer.getVisibility() == View.VISIBLE) {
            bigContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // The listener calls may come from a network thread, so the views change on the UI thread.
    @Override
    public void onWallpaperDataStartLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onWallpaperDataLoaded(final List<WallpaperData> loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is switched to the new list before the adapters get it, so the set
                // button reads the same items that the pager shows.
                list = loaded;
                progressBar.setVisibility(View.GONE);
                wallpapersAdapter.setList(list);
                // A new pager adapter is built for each load, while the grid adapter is kept and
                // given the new list.
                ViewPagerWallpaperAdapter pagerAdapter =
                        new ViewPagerWallpaperAdapter(PreloadedWallpapersActivity.this, list);
                pagerAdapter.setViewPagerWallpaperAdapterListener(PreloadedWallpapersActivity.this);
                viewPager.setAdapter(pagerAdapter);
            }
        });
    }

    @Override
    public void onWallpaperLoadFailure(Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onImageLoadingError() {
        Log.e(TAG, "thumbnail failed to load");
    }

    @Override
    public void imageOnSuccess() {
    }

    @Override
    public void imageOnError() {
        Toast.makeText(this, R.string.wallpaper_image_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the full image and the blurred one off the UI thread, saves them in the wallpaper
     * folder and stores the blurred file's path.
     */
    private void setWallpaper(final WallpaperData wallpaper) {
        // The button stays disabled until onWallpaperSaved runs, so a second tap cannot start a
        // second save.
        setButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        final File folder = new File(getFilesDir(), WALLPAPER_FOLDER);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String blurrPath = null;
                try {
                    folder.mkdirs();
                    // Picasso's get blocks while it downloads and must not run on the main thread,
                    // which is why this runs on a worker thread.
                    Picasso picasso = Picasso.with(getApplicationContext());
                    // The full image is saved before the blurred one. If either step fails,
                    // blurrPath stays null and no path is stored.
                    save(picasso.load(wallpaper.getUrl()).get(), new File(folder, WALLPAPER_FILE_NAME));
                    File blurrFile = new File(folder, BLURR_FILE_NAME);
                    save(picasso.load(wallpaper.getBlurrUrl()).get(), blurrFile);
                    blurrPath = blurrFile.getAbsolutePath();
                } catch (IOException e) {
                    Log.e(TAG, "saving wallpaper failed: " + e);
                }
                final String savedPath = blurrPath;
                // Views and preferences are only touched back on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onWallpaperSaved(savedPath);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the bitmap as JPEG at quality 90 and replaces any earlier file of that name. A null
     * bitmap or a failed compress becomes an IOException, so the caller treats it like a failed
     * download.
     */
    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed: " + file);
            }
        }
    }

    private void onWallpaperSaved(String blurrPath) {
        progressBar.setVisibility(View.GONE);
        setButton.setEnabled(true);
        // A null path means that one of the two saves failed, and the stored wallpaper path is
        // left as it was.
        if (blurrPath == null) {
            Toast.makeText(this, R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the blurred file's path is stored, and the activity then closes.
        SharedPrefsManager.setBlurrWallpaper(this, blurrPath);
        Toast.makeText(this, R.string.wallpaper_set_done, Toast.LENGTH_SHORT).show();
        finish();
    }
}

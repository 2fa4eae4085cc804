/*
 * Loads the wallpaper catalogue from one of two sheets and hands it to a listener as WallpaperData
 * objects. The constructor picks the sheet ID from the enum. getData then tells the listener that
 * loading has started, enqueues a request on the shared Retrofit client, and in the callback
 * either maps every feed entry into a list or reports a failure. The listener has to be set before
 * getData, since getData calls it at once.
 */
package com.caldano.iosdialer.wallpaper.network;

import android.util.Log;

import com.caldano.iosdialer.wallpaper.WallpaperData;
import com.caldano.iosdialer.wallpaper.network.json.EntryElement;
import com.caldano.iosdialer.wallpaper.network.json.GJson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.SHEET_PREMIUM_ID;
import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.SHEET_STANDARD_ID;

public class GetWallpaperData {

    /**
     * Becomes the {id} path segment of the request.
     */
    private String sheetId;
    /**
     * Gets the start callback synchronously inside getData. The loaded and failure callbacks come
     * later from Retrofit's enqueue, which on Android delivers them on the main thread.
     */
    WallpaperDataLoadedListener wallpaperDataLoadedListener;

    public void setWallpaperDataLoadedListener(WallpaperDataLoadedListener wallpaperDataLoadedListener) {
        this.wallpaperDataLoadedListener = wallpaperDataLoadedListener;
    }

    /**
     * The switch covers both enum values, so sheetId is always set by the end of the constructor.
     */
    public GetWallpaperData(WallpaperResource wallpaperResource) {
        switch (wallpaperResource) {
            case STANDARD:
                sheetId = SHEET_STANDARD_ID;
                break;
            case PREMIUM:
                sheetId = SHEET_PREMIUM_ID;
                break;
        }
    }

    public void getData() {
        wallpaperDataLoadedListener.onWallpaperDataStartLoading();
        // The request is asynchronous: getData returns before any result, and each call sends a
        // new request.
        Call<GJson> call = RestAdapter.get().getJsonInterface().getJson(sheetId);
        call.enqueue(new Callback<GJson>() {
            @Override
            public void onResponse(Call<GJson> call, Response<GJson> response) {
                Log.d("PreloadedWallpapers", "onResponse");
                GJson json = response.body();
                // An HTTP error status comes without a body: report it as a failed load.
                if (json == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                List<WallpaperData> tempList = new ArrayList<>();
                // Entries are mapped in feed order, one WallpaperData for each, from the $t text
                // of their name, url, blurrurl, thumb and date columns.
                for (EntryElement entryElement : json.getFeed().getEntry()) {
                    String name = entryElement.getGsx$name().get$t();
                    String url = entryElement.getGsx$url().get$t();
                    String blurrUrl = entryElement.getGsx$blurrurl().get$t();
                    String turl = entryElement.getGsx$thumb().get$t();
                    String date = entryElement.getGsx$date().get$t();
                    tempList.add(new WallpaperData(name, url, blurrUrl, turl, date));
                }
                // The list is built fresh on each response, so the listener owns it.
                wallpaperDataLoadedListener.onWallpaperDataLoaded(tempList);
            }

            @Override
            public void onFailure(Call<GJson> call, Throwable t) {
                wallpaperDataLoadedListener.onWallpaperLoadFailure(t);
                Log.e("PreloadedWallpapers", "onFailure: " + t.toString());
            }
        });
    }

    public enum WallpaperResource {
        STANDARD,
        PREMIUM
    }

    public interface WallpaperDataLoadedListener {
        void onWallpaperDataLoaded(List<WallpaperData> list);

        void onWallpaperLoadFailure(Throwable t);

        void onWallpaperDataStartLoading();
    }
}

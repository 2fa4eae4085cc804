/*
 * A Retrofit endpoint that fetches one sheet's public list feed as JSON parsed into GJson; the
 * sheet ID fills {id}.
 */
package com.caldano.iosdialer.wallpaper.network;

import com.caldano.iosdialer.wallpaper.network.json.GJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetJsonInterface {

    @GET("feeds/list/{id}/od6/public/values?alt=json")
    Call<GJson> getJson(@Path("id") String id);
}

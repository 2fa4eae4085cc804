/*
 * Builds one Retrofit client with a Gson converter the first time it is needed and keeps it as a
 * process-wide singleton. It exposes the GetJsonInterface proxy that every feed request goes
 * through.
 */
package com.caldano.iosdialer.wallpaper.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {
    public static final String BASE_URL = "https://spreadsheets.google.com/";
    private static RestAdapter restAdapter;
    private GetJsonInterface jsonInterface;

    private RestAdapter() {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(
                GsonConverterFactory.create())
                // The setting iosdialer.sheets.url may point the feed at a sheet server on this machine.
                .baseUrl(System.getProperty("iosdialer.sheets.url", BASE_URL)).build();
        jsonInterface = retrofit.create(GetJsonInterface.class);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls return the
     * cached client, so the base URL is read only once per process.
     */
    public static synchronized RestAdapter get() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter();
        }
        return restAdapter;
    }

    public GetJsonInterface getJsonInterface() {
        return jsonInterface;
    }

}

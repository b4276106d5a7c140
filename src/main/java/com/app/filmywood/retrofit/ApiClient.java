package com.app.filmywood.retrofit;

import android.content.Context;
import android.os.Handler;

import com.app.filmywood.util.Constant;

import retrofit2.Retrofit;

/**
 * Retrofit on Constant.BASE_URL. The context given to the constructor supplies the main thread,
 * where the calls' callbacks are delivered, as they touch views and dialogs.
 */
public class ApiClient {
    private static Context context;

    public ApiClient(Context context) {
        ApiClient.context = context.getApplicationContext();
    }

    public static Retrofit getClient() {
        Handler mainThread = new Handler(context.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .callbackExecutor(mainThread::post)
                .build();
    }
}

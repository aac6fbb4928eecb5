/*
 * Serves as the common base for the app's screens. It inflates and binds a layout supplied by the
 * subclass, and it tracks which screens are started so the app can tell when it has gone to the
 * background. It also sends device and usage data, fetches server ads over Retrofit, and offers
 * helpers for toasts, starting activities and formatting sizes. onStart and onStop add or remove
 * the class name in a shared static list, and each reposts a one-second check, so the background
 * flag is only updated after screen changes settle. Network calls run asynchronously; analytics
 * responses are ignored, while an ad response is cached through FileUtils before the callback
 * fires.
 */
package com.fenvovan.movetosdcard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.application.BaseApplication;
import com.fenvovan.movetosdcard.datalayers.model.AdDataResponse;
import com.fenvovan.movetosdcard.datalayers.retrofit.ApiInterface;
import com.fenvovan.movetosdcard.datalayers.retrofit.RetrofitProvider;
import com.fenvovan.movetosdcard.datalayers.serverad.OnAdLoaded;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.utils.AdHelper;
import com.fenvovan.movetosdcard.utils.AppConstants;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.FileUtils;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned in onStart, so it is null for code that runs before the first start.
     */
    public Context activityContext;
    /**
     * Requested together by requestStoragePermissions; the result comes back to
     * onRequestPermissionsResult with permissionRequestCode, which a subclass must compare
     * against.
     */
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    int permissionRequestCode = 1210;
    /**
     * Two fixed decimals, used by formatSize; for example 1536 bytes gives 1.5 KB, shown as "1.50
     * KB".
     */
    public DecimalFormat sizeFormat = new DecimalFormat("0.00");
    Unbinder unbinder;
    /**
     * Static and shared by every screen instance. One entry is added per start and one is removed
     * per stop, so two started instances of the same class add two entries, and each remove takes
     * out one of them.
     */
    public static ArrayList<String> activeActivities = new ArrayList<>();
    /**
     * Every instance posts its own activityCheckRunnable here, so removeCallbacks only cancels the
     * pending check of the instance that calls it.
     */
    public static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning null sets no content here, and the unbinder then stays null;
        // onDestroy checks for that.
        if (getLayoutId() != null) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }
    }

    /**
     * Return a layout resource id, or null to skip inflation and view binding.
     */
    protected abstract Integer getLayoutId();

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult, not as a return value.
     */
    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reassigned on every start, not just the first.
        activityContext = this;
        markActive();
    }

    /**
     * The entry is added before the check is posted, so the check a second later counts this
     * screen. Removing the pending runnable first keeps at most one check queued per instance.
     */
    private void markActive() {
        activeActivities.add(this.getClass().getName());
        handler.removeCallbacks(activityCheckRunnable);
        handler.postDelayed(activityCheckRunnable, 1000);
    }

    /**
     * When switching screens, the new screen's onStart runs before the old screen's onStop, so the
     * list does not become empty. It only empties, and the app is marked as in background, once
     * the last started screen stops and none starts again.
     */
    private void markInactive() {
        activeActivities.remove(this.getClass().getName());
        handler.removeCallbacks(activityCheckRunnable);
        handler.postDelayed(activityCheckRunnable, 1000);
    }

    /**
     * Runs at most once per install, because of the appDataFileSent preference, and only while a
     * connection is available.
     */
    public void reportDeviceInfo() {
        if (!AppPref.getInstance(this).getValue(AppConstants.appDataFileSent, false) && AppUtils.isInternetConnected(this)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceJson", AppUtils.getDeviceInfo());
            params.put("installDate", AppUtils.getAppInstallTime(this));
            // An update time of zero or below falls back to the install time, so appUpdateDate
            // always carries a value.
            if (AppUtils.getAppUpdateTime(this) <= 0) {
                params.put("appUpdateDate", AppUtils.getAppInstallTime(this));
            } else {
                params.put("appUpdateDate", AppUtils.getAppUpdateTime(this));
            }
            params.put("deviceUuid", AppUtils.getDeviceUuid(this));
            params.put("appName", getString(R.string.app_name));
            params.put("appVersion", "1.0.0");

            params.put("deviceManufacturer", Build.MANUFACTURER);
            params.put("packageName", getPackageName());
            Call<String> call = RetrofitProvider.createAnalysisService(ApiInterface.class)
                    .postDeviceData(params);
            // The flag is written before the call is enqueued and whatever its outcome, so the
            // upload is attempted only once even if the request fails.
            AppPref.getInstance(this).setValue(AppConstants.appDataFileSent, true);
            // Also posts a launch event with launchedFromNotif set to false.
            reportUserActivity(false);

            // Both callbacks are empty; the server's reply has no effect.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                }
            });
        }
    }


    /**
     * Posts the launch source and device UUID; when offline, nothing is sent or queued.
     */
    public void reportUserActivity(boolean isfromNotif) {
        if (AppUtils.isInternetConnected(this)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("launchedFromNotif", isfromNotif);
            params.put("deviceUuid", AppUtils.getDeviceUuid(this));
            Call<String> call = RetrofitProvider.createAnalysisService(ApiInterface.class)
                    .postUserActivity(params);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                }
            });
        }
    }

    public void loadAds(final OnAdLoaded onAdLoad) {
        if (AppUtils.isInternetConnected(this)) {
            Call<AdDataResponse> call = RetrofitProvider.createAdService(ApiInterface.class)
                    .getServerAds("119");
            call.enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onResponse(@NonNull Call<AdDataResponse> call, @NonNull Response<AdDataResponse> response) {
                    // A null body, for example from an error status, leaves the cached ads
                    // untouched.
                    if (response.body() != null) {
                        try {
                            if (!response.body().getIsError()) {
                                AdDataResponse data = response.body();
                                // Requires at least one category whose ad list is non-empty. An
                                // empty data list makes get(0) throw, and the catch below absorbs
                                // it, so the cache is not touched.
                                if (data != null && data.getData() != null && data.getData().get(0).getAdsOfThisCategory().size() > 0) {
                                    // The old cache is cleared only once a usable response exists,
                                    // and onAdLoad runs only after the new data is saved.
                                    FileUtils.deleteAppData(BaseActivity.this);
                                    Gson gson = new GsonBuilder().create();
                                    String datas = gson.toJson(data);
                                    FileUtils.writeAppData(BaseActivity.this, datas);
                                    if (onAdLoad != null) {
                                        onAdLoad.adLoad();
                                    }
                                }

                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AdDataResponse> call, @NonNull Throwable t) {
                    // On a network failure the message is stored through StringHelper.resetPair,
                    // and onAdLoad is never called.
                    StringHelper.resetPair("error", "" + t.getMessage());
                }
            });
        }
    }

    // Marks the app as in background once no activity has been started for a second.
    public Runnable activityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the shared static list; an empty list means no screen is between onStart and
            // onStop.
            if (activeActivities.size() == 0) {
                BaseApplication.isAppInBackground = true;
            } else {
                // Any started screen leaves the flag false, whichever branch writes it.
                if (BaseApplication.isAppInBackground) {
                    BaseApplication.isAppInBackground = false;
                }
            }
        }
    };

    /**
     * Shows a short toast only when show is true.
     */
    public void showToast(String message, boolean show) {
        showToast(message, show, Toast.LENGTH_SHORT);
    }

    /**
     * This overload passes show as false, so it never displays anything.
     */
    public void showToast(String message) {
        showToast(message, false, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, boolean show, int duration) {
        if (show) {
            Toast.makeText(BaseActivity.this, message, duration).show();
        }
    }

    /**
     * Plain start: no shared-element transition, no animation override, no ad, and the current
     * screen is kept.
     */
    public void startIntent(Intent intent) {
        startIntentWithOptions(intent, null, "", false, false, false, 0, 0);
    }

    public void startIntent(Intent intent, boolean isFinish) {
        startIntentWithOptions(intent, null, "", false, isFinish, false, 0, 0);
    }

    public void startIntent(Intent intent, boolean isFinish, boolean isAdShow) {
        startIntentWithOptions(intent, null, "", false, isFinish, isAdShow, 0, 0);
    }

    /**
     * Without a view, or below Lollipop, the activity is started directly. Otherwise it starts
     * with a shared-element transition on that view and transitionName.
     */
    public void startIntentWithOptions(Intent intent, View view, String transitionName, boolean isAnimationNeed, boolean isFinish,
                                       boolean isAdShow, int animationIn, int animOut) {
        try {
            if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent);
                if (isAnimationNeed) {
                    // The transition is overridden right after startActivity so it applies to this
                    // launch.
                    overridePendingTransition(animationIn, animOut);
                }
                if (isAdShow) {
                    // The ad is shown only in this branch. The shared-element branch ignores
                    // isAdShow and isAnimationNeed.
                    AdHelper.showInterstitialAd();
                }
                if (isFinish) {
                    // finish comes after the start, so the new screen is already launched when
                    // this one closes.
                    finish();
                }
            } else {
                Bundle bundle = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, view, transitionName).toBundle();
                startActivity(intent, bundle);
                if (isFinish) {
                    finish();
                }
            }
        } catch (Exception ex) {
            // Any exception, such as no activity matching the intent, is printed and swallowed. If
            // startActivity throws, finish is skipped and the current screen stays.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called after super.onStop, so a stopped screen drops out of the list before the next
        // check runs.
        markInactive();
    }

    @Override
    protected void onDestroy() {
        // The unbinder is null when getLayoutId returned null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Each later threshold overwrites the earlier text, so the largest unit above 1 wins. For
     * example, 5,000,000 bytes gives k≈4882.81 and m≈4.77, and g is not above 1, so the result is
     * "4.77 MB". Sizes of 1024 bytes or less match no branch and return an empty string.
     */
    public String formatSize(double size) {
        String hrSize = "";
        double k = size / 1024.0;
        double m = size / 1048576.0;
        double g = size / 1073741824.0;
        if (k > 1) {
            hrSize = sizeFormat.format(k).concat(" KB");
        }
        if (m > 1) {
            hrSize = sizeFormat.format(m).concat(" MB");
        }
        if (g > 1) {
            hrSize = sizeFormat.format(g).concat(" GB");
        }
        return hrSize;
    }

}

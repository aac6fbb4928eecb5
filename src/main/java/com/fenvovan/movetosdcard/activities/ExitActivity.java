/*
 * Shows the exit question with up to four ads taken from the cached ad JSON. The user can then
 * close the whole task, go back, open the privacy policy, or open an ad's store link. Ads from all
 * categories are flattened into one list in category order. That same list backs both the slots
 * that are drawn and the clicks, so slot n always opens ad n.
 */
package com.fenvovan.movetosdcard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.model.AdDataResponse;
import com.fenvovan.movetosdcard.utils.FileUtils;
import com.fenvovan.movetosdcard.utils.view.CustomButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether to leave the app, under the first four ads of the cached ad list.
 */
public class ExitActivity extends BaseActivity {
    CustomButton btnYes;
    CustomButton btnNo;
    RelativeLayout rlContent;
    RelativeLayout rlExitActivityRoot;
    RelativeLayout rlpolicy;
    ImageView ivAds1, ivAds2, ivAds3, ivAds4;
    TextView tvAds1, tvAds2, tvAds3, tvAds4;
    LinearLayout llAds1, llAds2, llAds3, llAds4;
    LinearLayout llHorizontal1, llHorizontal2;
    RelativeLayout rlAdLayout;

    private final List<AdDataResponse.AdModel> ads = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCachedAds();
    }

    private void showCachedAds() {
        // If the cached text is empty, Gson returns null; the list then stays empty and the whole
        // ad area is hidden.
        AdDataResponse response = new Gson().fromJson(FileUtils.readAppData(this), AdDataResponse.class);
        if (response != null && response.getData() != null) {
            for (AdDataResponse.AdCategory category : response.getData()) {
                // Categories without an ad list are skipped instead of failing on null.
                if (category.getAdsOfThisCategory() != null) {
                    ads.addAll(category.getAdsOfThisCategory());
                }
            }
        }
        ImageView[] icons = {ivAds1, ivAds2, ivAds3, ivAds4};
        TextView[] names = {tvAds1, tvAds2, tvAds3, tvAds4};
        LinearLayout[] slots = {llAds1, llAds2, llAds3, llAds4};
        // Example: with three ads, slots 1 to 3 get an icon and name and slot 4 becomes INVISIBLE,
        // which keeps its space in the layout.
        for (int i = 0; i < slots.length; i++) {
            if (i < ads.size()) {
                FileUtils.loadImage(icons[i], ads.get(i).getAppLogo(), ads.get(i).getAppName(), names[i], this);
            } else {
                slots[i].setVisibility(View.INVISIBLE);
            }
        }
        // The second row is shown only when there are more than two ads; for example, two ads hide
        // it and three show it.
        llHorizontal2.setVisibility(ads.size() > 2 ? View.VISIBLE : View.GONE);
        rlAdLayout.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // finishAffinity closes this activity and every one below it in the task, which
                // leaves the app.
                finishAffinity();
                break;
            case R.id.btnNo:
                finish();
                break;
            case R.id.rlPolicy:
                startIntent(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.llAds1:
                openAd(0);
                break;
            case R.id.llAds2:
                openAd(1);
                break;
            case R.id.llAds3:
                openAd(2);
                break;
            case R.id.llAds4:
                openAd(3);
                break;
        }
    }

    private void openAd(int index) {
        // The bounds check makes a click on an empty slot do nothing.
        if (index < ads.size()) {
            startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(index).getPlayStoreUrl())));
        }
    }
}

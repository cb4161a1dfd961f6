/*
 * Shows a screen that hosts one fragment, picked by an integer intent extra, and a banner ad. Only
 * type 0 is handled: it adds a SettingsFragment to the body container and sets the settings title.
 * The up arrow closes the activity. The adView field is shared: setupAd replaces it at creation
 * and on each handled configuration change, and onDestroy releases it.
 */
package com.module.videoplayer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.module.videoplayer.R;
import com.module.videoplayer.fragment.SettingsFragment;
import com.module.videoplayer.log.AdConfig;

public class ActivityContainer extends android.support.v7.app.AppCompatActivity {
    /**
     * Stays null when the window has no support action bar; the title and display options are then
     * skipped.
     */
    private ActionBar actionBar = null;
    private int fragmentType;

    RelativeLayout adContainer;
    AdView adView;
    RelativeLayout.LayoutParams adLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        actionBar = getSupportActionBar();

        // A missing extra gives 0, so settings is the default. Any other value adds no fragment
        // and sets no title, but the up arrow is still enabled.
        fragmentType = getIntent().getIntExtra("KEYS_FRAGMENT_TYPE", 0);
        if (fragmentType == 0) {
            SettingsFragment fragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fl_body, fragment).commit();
        }

        if (actionBar != null) {
            switch (fragmentType) {
                case 0: {
                    // Settings
                    actionBar.setTitle(R.string.action_label_settings);
                }
                break;
            }
            // Setting both flags shows the up arrow, whose clicks come back as android.R.id.home
            // in onOptionsItemSelected.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Ads
        adContainer = (RelativeLayout) findViewById(R.id.player_rl_adview);
        // Wrap-content size centred horizontally. The params and the container are kept in fields
        // for the banner's placement.
        adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setupAd();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        // Releases the current banner before the activity goes away. Nulling the field keeps later
        // code from touching a destroyed view.
        if(adView != null){
            adView.destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Every handled configuration change destroys the banner and builds and loads a new one.
        setupAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this activity and returns to whatever screen started it.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call destroys the previous banner, replaces the adView field with a new banner view and
     * starts a load.
     */
    private void setupAd(){
        // Without this destroy, each configuration change would leave the old banner still holding
        // its resources.
        if(adView != null){
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.getAdUnitId());
        adView.setAdSize(AdSize.BANNER);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new SearchAdListener(this));
    }
}

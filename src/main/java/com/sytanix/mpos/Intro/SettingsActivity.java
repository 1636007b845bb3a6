/*
 * Settings screen where the user picks the app language, whether to sell in USD and, for Kenya
 * with getMpAllowed equal to 1, whether STK push is enabled. onCreate first sets the radio groups
 * from stored preferences and the current locale, and only then registers the change listeners, so
 * those initial checks do not fire them. The currency choice is written to Preferences on every
 * change. The language and STK push choices are held in fields and saved only when confirm is
 * pressed, which also switches the app locale and closes the screen.
 */
package com.sytanix.mpos.Intro;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytanix.mpos.R;

import app.util.Preferences;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    public Button confirmButton;
    public RadioGroup currencyGroup;
    public RadioGroup languageGroup;
    public Locale locale;

    public String language = "en";
    public RadioGroup stkPushGroup;
    public TextView stkPushLabel;
    public int stkPushChoice;


    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Phones (screens smaller than large) are kept in portrait
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_settings);

        languageGroup = findViewById(R.id.lang_rg);
        stkPushLabel = findViewById(R.id.stk_label);
        currencyGroup = findViewById(R.id.currency_rg);
        stkPushGroup = findViewById(R.id.stk_rg);

        confirmButton = findViewById(R.id.btnNext);


        int currencyChoice = R.id.no;
        if (Preferences.getBoolean("SELL_USD", false)) {
            currencyChoice = R.id.yes;
        }
        currencyGroup.check(currencyChoice);


        locale = getResources().getConfiguration().locale;
        // Any language other than English selects Swahili, so the language field and the checked
        // button always agree.
        if (TextUtils.equals(locale.getLanguage(), "en")) {
            languageGroup.check(R.id.en);
            language = "en";
        } else {
            languageGroup.check(R.id.sw);
            language = "sw";
        }

        if ((1 == Preferences.getMpAllowed() && Preferences.getCountry().equals(getString(R.string.kenya)))) {
            setKenyaSettings();
        } else {
            // INVISIBLE keeps the space in the layout. stkPushChoice then stays 0, which matches
            // no button id, so confirming stores ENABLE_STK_PUSH as false.
            stkPushLabel.setVisibility(View.INVISIBLE);
            stkPushGroup.setVisibility(View.INVISIBLE);

        }


        confirmButton.setOnClickListener(view -> {
            // The chosen language is applied to the default locale and to the resources
            // configuration before it is saved, so resources loaded afterwards use it.
            Locale loc = new Locale(language);
            Locale.setDefault(loc);

            Resources resources = getResources();


            Configuration config = resources.getConfiguration();

            config.locale = loc;

            resources.updateConfiguration(config, resources.getDisplayMetrics());

            Preferences.putBoolean("ENABLE_STK_PUSH", stkPushChoice == R.id.enable_stk);

            Preferences.setLanguage(language);

            finish();
        });


        stkPushGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> stkPushChoice = checkedId);

        // The chosen code comes from string resources and is later passed to new Locale when
        // confirm is pressed.
        languageGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> language = getString(checkedId == R.id.en ? R.string.language_english : R.string.language_swahili));

        currencyGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> saveCurrencyChoice(radioGroup, checkedId));
    }

    /**
     * SELL_USD becomes true only for the yes button, and it is saved at once without waiting for
     * confirm.
     */
    public static void saveCurrencyChoice(RadioGroup radioGroup, int checkedId) {
        Preferences.putBoolean("SELL_USD", checkedId == R.id.yes);
    }

    private void setKenyaSettings() {
        boolean stkPush = Preferences.getBoolean("ENABLE_STK_PUSH", false);

        if (stkPush) {
            stkPushGroup.check(R.id.enable_stk);
        } else {
            stkPushGroup.check(R.id.disable_stk);
        }
        // The STK listener is registered only after this runs, so the initial checked id is copied
        // into stkPushChoice here.
        stkPushChoice = stkPushGroup.getCheckedRadioButtonId();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed and routed to onBackPressed, so language and STK choices are dropped
        // unless confirm was pressed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

}

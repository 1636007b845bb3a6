/*
 * Copies the spinner's chosen position into the RegionsFragment selection fields, which its
 * confirm button later saves.
 */
package app.onboarding;

import android.view.View;
import android.widget.AdapterView;

public final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
    public final RegionsFragment regionsFragment;

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // One position indexes three parallel arrays, so the three resource arrays must share the
        // spinner's order and length.
        regionsFragment.selectedCountry = regionsFragment.getCountries()[position];
        regionsFragment.selectedCountryCode = regionsFragment.countryCodes[position];
        regionsFragment.selectedCountryCurrency = regionsFragment.countryCurrency[position];
    }

    public void onNothingSelected(AdapterView parent) {
    }

    public CountrySelectionListener(RegionsFragment regionsFragment) {
        this.regionsFragment = regionsFragment;
    }
}

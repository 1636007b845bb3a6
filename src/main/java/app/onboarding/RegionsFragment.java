/*
 * Lets the user pick a country from a spinner and a language from a radio group during onboarding.
 * onCreateView loads five parallel resource arrays: codes, names, icons, phone codes and
 * currencies. It builds spinner items from the names and icons and preselects the stored country.
 * CountrySelectionListener fills the selected fields from a spinner position. The confirm button
 * writes those fields to Preferences and moves MainViewModel to tab 4.
 */
package app.onboarding;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sytanix.mpos.R;

import g.e.a.country.CountryRep;
import app.history.CountrySpinnerAdapter;
import app.binding.RadioBindingBase;
import app.login2.MainViewModel;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public final class RegionsFragment extends Fragment {

    public Spinner spinner;
    public String[] countryCurrency;
    public RadioBindingBase binding;
    /**
     * These hold the country_code entries, not display names, and are used to match the stored
     * country.
     */
    public String[] countries;
    public String[] countryCodes;
    public String selectedCountry;
    public MainViewModel viewModel;
    public String selectedCountryCode;
    public String selectedCountryCurrency;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_regions, container, false);
        spinner = getBinding().selectorSpinner;
        // Index i in every array below refers to the same country, and CountrySelectionListener
        // relies on that.
        countries = getResources().getStringArray(R.array.country_code);
        final String[] countriesNames = getResources().getStringArray(R.array.country_name);
        final TypedArray countryAvatars = getResources().obtainTypedArray(R.array.country_icons);
        countryCodes = getResources().getStringArray(R.array.country_phone_code);
        countryCurrency = getResources().getStringArray(R.array.country_currency);

        int positionCounter = 0;
        final ArrayList<CountryRep> countriesList = new ArrayList<>();

        for (String country : countriesNames) {
            // The second argument is the value returned when entry i holds no resource, and here
            // it equals the index itself.
            final int iconResId = countryAvatars.getResourceId(positionCounter, positionCounter);
            countriesList.add(new CountryRep(country, iconResId));
            positionCounter++;
        }
        // The TypedArray is recycled once the loop has read every icon and is not touched
        // afterwards.
        countryAvatars.recycle();

        final CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(requireContext(), countriesList);
        getSpinner().setAdapter(adapter);
        final String savedCountry = Preferences.getCountry();

        // The stored value is looked up among the codes. For example, a stored code found at index
        // 3 starts the spinner on item 3. An empty or unknown value keeps the adapter's default
        // selection.
        if (!Objects.equals(savedCountry, "")) {
            if (Arrays.asList(getCountries()).indexOf(savedCountry) >= 0) {
                getSpinner().setSelection(Arrays.asList(getCountries()).indexOf(savedCountry));
            }

        }

        // The default Locale and the Resources configuration are changed in place, so later
        // getString calls return the chosen language. Only the confirm button text is refreshed
        // here, and other views keep the text they already show.
        getBinding().optionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than english selects "sw".
            final String lang = checkedId == R.id.english ? "en" : "sw";
            final Resources resources = getResources();
            final Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            final Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            getBinding().confirmButton.setText(getResources().getString(R.string.confirm_request));
        });

        getSpinner().setOnItemSelectedListener(new CountrySelectionListener(this));

        getBinding().confirmButton.setOnClickListener(view -> {
            // The three keys come from the same spinner position, so the stored code and currency
            // match the stored country.
            Preferences.putString("COUNTRY", selectedCountry);
            Preferences.putString("COUNTRY_CODE", selectedCountryCode);
            Preferences.putString("COUNTRY_CURRENCY", selectedCountryCurrency);

            viewModel.setSelectedTab(4);
        });

        return getBinding().getRoot();
    }

    /**
     * These accessors return the fields as they are, so they return null before onCreateView
     * assigns them.
     */
    public final RadioBindingBase getBinding() {
        return binding;
    }

    public final String[] getCountries() {
        return countries;
    }

    public final Spinner getSpinner() {
        return spinner;
    }
}

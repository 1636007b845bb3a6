package app.calc.listener;

import android.view.View;
import android.widget.AdapterView;

import com.sytanix.mpos.main.fragment.calc.CalcFragment;

import app.util.Preferences;

public final class CurrencySelectionListener implements AdapterView.OnItemSelectedListener {

  public final CalcFragment fragment;

  public CurrencySelectionListener(CalcFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The same currency is written under both keys so readers of either see the selection.
    // position must index fragment.getCurrencies().
    Preferences.putString("selected_pay", this.fragment.getCurrencies().get(position));
    Preferences.putString("COUNTRY_CURRENCY", this.fragment.getCurrencies().get(position));
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}

/*
 * Bottom-sheet callback that takes the fragment but keeps no reference to it; its state-change and
 * slide callbacks both do nothing.
 */
package app.payment.amount;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public SheetStateCallback(AmountFragment fragment) {
    }

    @Override
    public void onStateChanged(View view, int state) {
    }

    @Override
    public void onSlide(View view, float offset) {
    }
}

/*
 * A one-argument callback that stores the status's transaction ID in Preferences under "TXN_ID"
 * and then publishes the status to visaTxnStatus. The preference is written first, so observers
 * notified by setValue can already read the stored ID.
 */
package app.payment.viewmodel2;

import com.sytanix.mpos.Np.model.response.MVisaTxnStatus;

import app.util.Preferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TxnStatusHandler extends Lambda<Unit> implements Function1<MVisaTxnStatus, Unit> {
    public final TxnViewModel viewModel;

    @Override
    public Unit invoke(MVisaTxnStatus mVisaTxnStatus) {
        Intrinsics.checkNotNullParameter(mVisaTxnStatus, "it");
        Preferences.putString("TXN_ID", mVisaTxnStatus.getTxnId());
        this.viewModel.visaTxnStatus.setValue(mVisaTxnStatus);
        return Unit.INSTANCE;
    }

    public TxnStatusHandler(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}

/*
 * One-argument function object that stores each LoginResponse it receives in the loginResponse
 * LiveData of the PaymentFlowViewModel it holds.
 */
package app.payment.viewmodel;

import com.sytanix.mpos.Np.model.response.LoginResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoginResponseObserver extends Lambda<Unit> implements Function1<LoginResponse, Unit> {
    public final PaymentFlowViewModel viewModel;

    public LoginResponseObserver(PaymentFlowViewModel paymentFlowViewModel) {
        super(1);
        this.viewModel = paymentFlowViewModel;
    }

    @Override
    public Unit invoke(LoginResponse loginResponse) {
        // A null response throws before posting; setValue must run on the main thread.
        Intrinsics.checkNotNullParameter(loginResponse, "it");
        this.viewModel.loginResponse.setValue(loginResponse);
        return Unit.INSTANCE;
    }
}

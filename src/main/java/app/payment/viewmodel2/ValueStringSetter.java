package app.payment.viewmodel2;

import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

public final class ValueStringSetter extends e_2 implements b<java.lang.String, k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object invoke(Object obj) {
        String s = (String) obj;
        d_2.e(s, "it");
        // Writes the same message field as MessageStringSetter, so the last call wins.
        this.viewModel.message.setValue(s);
        return k.k_2.a;
    }

    public ValueStringSetter(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}

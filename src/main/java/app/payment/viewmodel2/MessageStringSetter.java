package app.payment.viewmodel2;

import k.p.a.b;
import k.p.b.d_2;
import k.p.b.e_2;

public final class MessageStringSetter extends e_2 implements b<java.lang.String, k.k_2> {
    public final TxnViewModel viewModel;

    @Override
    public Object invoke(Object obj) {
        String s = (String) obj;
        d_2.e(s, "it");
        // Shares the message field with ValueStringSetter, so either one overwrites the other's
        // text.
        this.viewModel.message.setValue(s);
        return k.k_2.a;
    }

    public MessageStringSetter(TxnViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}

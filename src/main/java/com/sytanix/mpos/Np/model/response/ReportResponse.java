/*
 * Holds a report reply: an authenticated flag and a list of TransactionReport rows. Each row is a
 * mutable bean with amount, currency, date, id, account and payment method, plus two boolean
 * flags. The getters return stored values and the list reference without copying.
 */
package com.sytanix.mpos.Np.model.response;

import java.util.List;

public final class ReportResponse {
    public boolean authenticated;
    public List<TransactionReport> data;

    public static final class TransactionReport {
        /**
         * Stored as a double, so sums can pick up binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004. This matters wherever amounts are totalled or compared with ==.
         */
        public double amount;
        public boolean clicked;
        public String currency;
        public boolean header;
        public String TxnDate;
        public String TxnId;
        /**
         * account and payment_method start as empty strings, while currency, TxnDate and TxnId
         * start as null. Only the first two can have String methods called on them without a null
         * check before a setter runs, and a setter can still store null in them.
         */
        public String account = "";
        public String payment_method = "";

        public final String getAccount() {
            return this.account;
        }

        public final double getAmount() {
            return this.amount;
        }

        public final boolean getClicked() {
            return this.clicked;
        }

        public final String getCurrency() {
            return this.currency;
        }

        public final boolean getHeader() {
            return this.header;
        }

        public final String getPayment_method() {
            return this.payment_method;
        }

        public final String getTxnDate() {
            return this.TxnDate;
        }

        public final String getTxnId() {
            return this.TxnId;
        }

        public final void setAccount(String account) {
            this.account = account;
        }

        public final void setAmount(double amount) {
            this.amount = amount;
        }

        public final void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        public final void setCurrency(String currency) {
            this.currency = currency;
        }

        public final void setHeader(boolean header) {
            this.header = header;
        }

        public final void setPayment_method(String paymentMethod) {
            this.payment_method = paymentMethod;
        }

        public final void setTxnDate(String txnDate) {
            this.TxnDate = txnDate;
        }

        public final void setTxnId(String txnId) {
            this.TxnId = txnId;
        }
    }

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    public final List<TransactionReport> getData() {
        return this.data;
    }

    public final void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public final void setData(List<TransactionReport> data) {
        this.data = data;
    }
}

/*
 * Holds a summary reply: an authenticated flag and a list of DataBean rows, each with an account,
 * an integer amount, creation text and a currency.
 */
package com.sytanix.mpos.Np.model.response;

import java.util.List;

public final class TransactionSummaryResponse {
    public boolean authenticated;
    /**
     * Null until set, so iterating getData() without a null check throws NullPointerException.
     */
    public List<DataBean> data;

    public static final class DataBean {
        public String account;
        /**
         * An int, unlike the double amount of ReportResponse.TransactionReport, so it holds no
         * fractions. Adding rows in int wraps past 2147483647: 2147483647 + 1 gives -2147483648.
         */
        public int amount;
        public String created;
        public String currency;

        public final String getAccount() {
            return this.account;
        }

        public final int getAmount() {
            return this.amount;
        }

        public final String getCreated() {
            return this.created;
        }

        public final String getCurrency() {
            return this.currency;
        }

        public final void setAccount(String account) {
            this.account = account;
        }

        public final void setAmount(int amount) {
            this.amount = amount;
        }

        public final void setCreated(String created) {
            this.created = created;
        }

        public final void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    public final List<DataBean> getData() {
        return this.data;
    }

    public final void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public final void setData(List<DataBean> data) {
        this.data = data;
    }
}

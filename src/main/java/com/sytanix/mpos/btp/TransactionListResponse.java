/*
 * Transaction list reply: an authenticated flag and TD entries, each with a double amount,
 * currency, creation text, payment method and transaction id.
 */
package com.sytanix.mpos.btp;

import java.util.List;

public class TransactionListResponse {
    public boolean authenticated;
    public List<TD> data;

    public static class TD {
        public double amount;
        public String created;
        public String currency;
        public String payment_method;
        public String pesapay_txn_id;
    }
}

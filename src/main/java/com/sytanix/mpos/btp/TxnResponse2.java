package com.sytanix.mpos.btp;

/**
 * Reply to a card authorization: a status flag, the receipt and the transaction data.
 */
public class TxnResponse2 {
    public boolean status;
    public String rcpt;
    public TxnData data;

    public static class TxnData {
        public String code;
        public String responseCode;
        public String amount;
        public String authCode;
        public String emvData;
        public String capturedAmount;
        public String receiptNumber;
        public String message;
    }
}

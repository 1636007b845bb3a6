/*
 * Packs a transaction's status, formatted amount and id into one Intent and sends it through
 * LocalBroadcastManager, which delivers it only to receivers registered in the same process under
 * the matching action.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;

public class TransactionBroadcaster {

  public final Context context;

  public TransactionBroadcaster(Context context) {
    this.context = context;
  }

  public void broadcastTransaction(String status, double amount, String txnId) {
    Intent intent = new Intent("E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E469659443");
    // status must not be null. It is trimmed before it is sent.
    intent.putExtra("97C1222A51D0AE2F0070B29B181A0769", status.trim());
    // The amount uses the default locale's separators and exactly two decimals: 1234.5 becomes
    // "1,234.50", and 0.5 becomes ".50" because the pattern has no required integer digit.
    intent.putExtra("720D6B40488A697813DE8F60FAE6AC26", new DecimalFormat("#,###.00").format(amount));
    intent.putExtra("DDB5F744F583C3C0F6C50207B0818EC8", txnId);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}

/*
 * Runs as a started Android service that drives a Bluetooth card terminal. It turns phone-side
 * commands into terminal commands and backend requests, and reports results back to the screens.
 * Raw bytes from BluetoothService enter through getPackedResponse and are split into packets, then
 * parsed on ResponseProcessingTask. onPostExecute routes each reply by lastCmdSent, mpiInit,
 * initHasHappened and txnViewCreated, either to the initialization chain in processInitResponses
 * or to the template handlers in processResponse. Backend replies come back through the
 * APIResponse callbacks, which send the next terminal command through Command or broadcast an
 * outcome. Every path shares the same mutable fields, so each step must set lastCmdSent before it
 * sends a command.
 */
package com.sytanix.mpos.btp;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytanix.mpos.R;
import com.sytanix.mpos.c.APIClient;
import com.sytanix.mpos.c.APIResponse;
import com.sytanix.mpos.main.HostActivity;

import app.util.DateUtils;
import app.util.Preferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces so that terminal link events and backend replies land in one
 * object and act on the same fields.
 */
public class BluetoothTerminalService extends Service implements APIResponse, BlueToothResponse {
    /**
     * The constants below serve as local broadcast actions, intent extra keys, preference keys and
     * lastCmdSent markers. Code only compares them with equals or uses them as keys, so any two of
     * them must stay distinct.
     */
    public static final String AMOUNT = "00641C51B2529D29D0C819266DDBDB62";
    public static final String Archive = "01C4552E2A3C9C754C063466774EF6C4";
    public static final String CONNECT = "609D8C6E0EB775AE669D56322197C448";
    public static final String CONNECTION_LOST = "D90A01BBA906BD3922C923164D4BB5C1";
    public static final String CURR = "5EA7CFCD8F773FB55A768E3545503090";
    public static final String Currency = "DEDAF1D28AA05AAFD6A3068A819099E8";
    public static final String CurrencyCode = "A7E032B4EE20AC72A943CB79B85518F5";
    public static final String DISPLAY_IDLE = "AAF6F7D34D1CE2688F739EFF22AA40BA";
    public static final String INIT_DOWNLOAD = "F96DF8E995E84FCAB405B0A6B1019E9E";
    public static final String INIT_FAILED = "0DA9B2B183A4B5386EE2104CF5CA7D9D";
    public static final String INIT_REBOOT = "F1EAFD29F608E777E4B3654D4E268945";
    public static final String INIT_RECHARGE = "4AB96EFFED6ED98C264C6CDABACF77FC";
    public static final String INIT_SUCCESS = "41FF35F5C5F9C2E98D0319FF24FA59EA";
    public static final String INIT_UPDATE = "31A63BE00BA9D7F2241929ADF213D053";
    public static final String InjectFile = "EFCDDE40FD7213D22F3E37EE7308989C";
    public static final String MCC = "785CDBAAB87F4A814700C7BF1C121208";
    public static final String MPI_INIT = "4D74E9E3BA200994E29DA6E716365D73";
    public static final String MPI_STR = "A2FEC7B89FB421E30873F7517A2EE5AE";
    public static final String MerchantCity = "69CBA37A75E1FB6038C766639F5321D9";
    public static final String PESAPALPOS = "7415076A2B09CA50F0F51A071727561E";
    public static final String RECEIVE_RESPONSE = "96CCA3CE91294193AE19875D2FF07A0D";
    public static final String RECONNECT = "351DD9BB324B3CCD9458FA7F1BEAB3CB";
    public static final String RETURN_E1 = "1AE50901C59B247056FC623B12DA9609";
    public static final String REVERSE_AUTH = "05495D57AA004F4EB394E8AE9A6D79BB";
    public static final String REVERSE_TO_PAN = "9F0F9B85185F0488E28457B8BCD1320C";
    public static final String TAG = "BTSetUp";
    public static final String TXNSESSIONID = "071E851D246CEF4B8589F0DB5BB00518";
    public static final String TXN_INIT = "3BE4100128DD3A1B74135F1C94D3A409";
    public static final String TXN_VIEW = "31DE553C07BF1DE8783A25C8F2C66473";
    public static final String Tip = "3CF1826B5C312BCD0F12A79EFDB965AC";
    public static final String UPDATEPROGRESS = "2F72698EC3466E864F25ED018A5681FB";
    public static final String abort = "DB426EFB68933FD70111A34AA4CE6993";
    public static final String acceptDiscount = "046185CA7CF5B5D85C4C1B35147CB6E4";
    public static final String action = "993E609446487CCDA5BF588A4BD89B8B";
    public static final String authAmountStr = "720D6B40488A697813DE8F60FAE6AC26";
    public static final String authFailed = "3779C0A9830C184BC9AB92E4723DAC133744DF96142DFDD4EA044FCA5E841A5A";
    public static final String battLowMsg = "CDC5EFDD6251FA82F0A8453E55F48EE1";
    /**
     * Static, so the device passed with the last CONNECT or RECONNECT broadcast is still there
     * when TXN_INIT has to reconnect.
     */
    public static BluetoothDevice btDevice;
    public static final String btDevicePasseable = "4449EE705BE8389E96EA6E397CAEB78AA13D283C1330E98F1906580FDBA989C3";
    public static final String bt_after_connect = "F7757805FD3841863F844C70F3485B11";
    public static final String campaignId = "82D3E500A5CBFB861BAD559BF6EDD311";
    public static final String chargePartialAmount = "3C2F2A639D76AD60BE4CD0F0D2C0BAC9";
    public static final String checkBattFalse = "EFF9BA6A3AF4DE75F1AFD1A26D02D351";
    public static final String checkBatt_sleep = "823F89C7B3E9066372165041A4A5E97A";
    public static final String closed = "D64246DE33173CE0C3B413049726993D";
    public static final String confirmTip = "357236755C7B51049162CA48A8C0EFBA";
    public static final String confirmTxnCurrency = "D579426EDF9492F36A8D76A5A5CF0B32B39A3BF5047EA40287857330821760E6";
    public static final String connecting = "CE7878FED74C89D08C2339807DE5FE44";
    public static final String continueTxnFlag = "8B3E8CFE60C0DAA037FF10493F9EAFF9";
    public static final String declineDiscount = "732CE0194337B1FC21159271AE55FEAB";
    public static final String descStr = "67263B058A4A3969BFC0A6F6D7F5149B";
    public static final String discountAlert = "690B5B5C1EFBDC1BC34EB7484670345E";
    public static final String discountAmountStr = "1F4F23BFC3E836655B3CA76157A7B750847C0A0FF91B2A658CAF5C4C44BFB381";
    public static final String e1string = "06A0620FF822AC399284CAA04330BA03";
    public static final String endPoint = "5D7A9A7D0C4EA567DF727ABC24938E35";
    public static final String fcmTokenReceiver = "33CD57577BEC8A0CB8A086F39BB54349";
    public static final String fcmTopics = "D00D6069D23228F3FEDD7C71AD4BF484";
    public static final String getConfigs = "25500CD060005131699ECE5BE96CB5D5";
    public static final String getDeviceInfo = "360E2E4C0886C5DEF41BD2DBCDB75C2F";
    public static final String lastUsed = "E184CB16B872707245F4B67C0FFB2BBF";
    public static final String listenToCardStatus_postAbort = "92CD049D6511F2B96C2841B609B264B790FA559BD4BB415F1FAF3DE6B2FD4C9F";
    public static final String message = "580F54650F83BB958A4A1618FCF613D3";
    public static final String mpesakeEnabled = "A3358B3BD04CC0F7159C1EF6814EDACD";
    public static final String mvisaId = "D07A2A0BD74636B8A30F4D1503562CCF";
    public static final String mvisaLabel = "8B1E64687630D785B3B3FB01A6B45210";
    public static final String mvisaPAN = "F679C321E942AE126969428393C0C1F1";
    public static final String networkStatus = "AFC1BD5E804091435C08FD86917A3CBE";
    public static final String onlinePIN = "56B4A2F06CAA4D7297E0FA7982B75CDA";
    public static final String p2peImport = "DA147C8ECAC1601EEC700D01ACA1DACB";
    public static final String p2peInitialize = "F34701BFD7068C6E478B1620AF6CB429";
    public static final String p2pestatus = "E183BFAF651E2ED57C6B0B87B70F771A";
    public static final String partialAuth = "9CEDDA1076998E5F3904C0C9F70532EB5104C15717468B02ECBC4F765CEC33D5";
    public static final String payLoad = "880441E93D50C07052A25F713034C510";
    public static final String paymentRefRequired = "5661C7FA42F366ABEDBB87C3AC928F3EF73EC94CECC32BF46CC6D02ADCFCC3EE";
    public static final String pkts = "72A692DB9344AF3F1509DDF8A99FB54C";
    public static final String prefcashierId = "418F516C373E450A27A761BB32397501";
    public static final String prefcashierName = "3533C620CFEC71C201BDDAC05BA766B8";
    public static final String prefdefaultCurrency = "5D549DA9F5E2B1EB83C30609483EE928";
    public static final String preflocation = "2029F8622930D47CAF3B02FDFF6C7C54";
    public static final String prefmerchant = "A4246EC6B1CC60F76D1C589686A5C893";
    public static final String prefpartialAuth = "631883955EA78CE8559DE98F2712E549";
    public static final String prefphone = "99BCBE16F6A8B1ACD8090799DA072EAA";
    public static final String prefrestaurant = "1D79E56BC4CCAD206725F7AD2A7D4822";
    public static final String preftoken = "9C6672644462F79E60ED10E4DE00044A";
    public static final String pushFile = "46BC577561A2F0BE3E486D62C3FF3E5B";
    public static final String rcpt = "S9WTGGYDEg5Yu89LOMCV7TR5WQZBADSNB";
    public static final String readBinary = "C98A8C7FCCB04B090BEAFA5FB1FEE63E";
    public static final String readLogBinary = "8B489AE16B22786A1FB5F36DA9DB6455";
    /**
     * Filled from the rcpt of a txnRequestService reply and attached to success broadcasts. A
     * reply without rcpt leaves the previous value in place.
     */
    public static String receipt;
    public static final String reconnect = "4A7ACC344EFE847749E775010019C744";
    public static final String resetDeviceFalse = "3A9612914B7CAE06711F1F05AD5B70DE";
    public static final String resetPED = "8461A886FD9E2D79587B567654D418A2";
    public static final String resetPED_true = "6DECE2141D9EDDB66A92DCB1CA0ADB01";
    public static final String selectFileRead = "79D7181878712D9C8A2ED281E64F6813";
    public static final String selectLogFileRead = "566FBA859869B69643F8370694B693E8E21BAA6C308298F966F4A10608CD44AB";
    public static final String sendReceipt = "083900D182FF95704021E524DB2C5D3C";
    public static final String signatureAccepted = "51DC4C53422832FCB217597DE5BB542BCA6D3F6BC38FC70A223E5EB876954C50";
    public static final String signatureAlert = "E11B8AACF86D07A06FD06867C0413EA6";
    public static final String signatureDeclined = "E6D7689A57ECC70CCB13219A181189CFD14A8EE6E900326D17569566528F83C8";
    public static final String smis = "A44E88503AE58875E8D538FF1557F6F7";
    public static final String startContactlessTxn = "8DB85490F5A54BD0525BB4FB2ED9C42DC22B2A7F8F4A40849F2020B438941018";
    public static final String startTxn = "0AE3957C61C475310111F803D29B4A93";
    public static final String status = "97C1222A51D0AE2F0070B29B181A0769";
    public static final String systemClockFalse = "3B9F789D53946DFA7B345A26C7B147AA";
    public static final String systemClockTrue = "F33449111F0318F97AF3830BFB07FE7C";
    public static final String systemLogTrue = "298356AA33A6D3BEAAF5716DB774B923";
    public static final String terminalLastUsed = "39CFD830ED7BAF8D5E7AF1BCB2030A04";
    public static final String terminalStatus = "18162D37346FBC1E5DBBADF9DE0B646A";
    public static final String txnId = "DDB5F744F583C3C0F6C50207B0818EC8";
    public static final String txnRefNote = "C4866B7D6F4CA2F064AC6BA10A6E8F8C";
    public static final String txnStatus = "E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E46965944";
    public static final String txnStatus2 = "E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E469659442";
    public static final String txnStatus3 = "E1F0D006CCCE9CB80378B7CBB6A6469B30C4A723DA3F9DE76FF9056E469659443";
    public static final String usd = "DFD6631BE2B53FFF195524D7354E85DC";
    public static final String waiting_for_PAN = "5F832A3E89AB436857DCA4EF509E92A0";

    /**
     * Authorized amount in major units, parsed from the backend's txnData.amount or
     * capturedAmount. templateE3 compares it with the terminal amount divided by 100, and it is
     * reset to 0 when a transaction finishes.
     */
    public double AuthAmount;
    /**
     * Two values copied from a card status reply while waiting_for_PAN. They are reused when
     * refund and swipe requests are built.
     */
    public byte[] DFAE02;
    public byte[] DFAE03;
    public float MPIDynamicCfgVersion;
    /**
     * Created by initializeAbortTask and scheduled by errorHandling when an abort must follow a
     * failure.
     */
    public TimerTask abortTask;
    public int amount;
    /**
     * Transaction amount in minor units as a decimal string from TXN_INIT. Code that needs major
     * units divides it by 100, so "1050" becomes 10.5.
     */
    public String amountStr;
    public String authCode;
    public String authDecision;
    public APIClient clientComm;
    public Command cmdObj;
    public String contact;
    public float contactlessCfgVersion;
    /**
     * currFileIndex indexes crtFilenames during key-file reads and indexes keysDol's tag list
     * during key injection, so those two flows must not overlap.
     */
    public int currFileIndex;
    public String currFileName;
    public int currReadFileOffset;
    public int currReadFileSize;
    public String currency;
    public String currencyCode;
    public String desc;
    public double discountAmount;
    public String e3Data;
    public byte[] e4Data;
    public float emvCfgVersion;
    public String entryMode;
    /**
     * Maps a DownloadManager id, written as a string, to the mpiTracking key that stores the
     * finished file's path. Each version check replaces it with a new map.
     */
    public HashMap<String, String> fileTracker;
    public String hardware;
    /**
     * Size of the next readBinary chunk. It starts at 252 and shrinks to the remaining byte count
     * for the last chunk of a file.
     */
    public int ibytestoread;
    public IncomingCallServiceReceiver commandReceiver;
    public TLV keysDol;
    public NotificationManager mNM;
    public float mpiOSVersion;
    /**
     * Preferences that record downloaded file paths under a prefix plus the required version. An
     * empty value means the file has not been downloaded yet.
     */
    public SharedPreferences mpiTracking;
    public float mpiVersion;
    public SharedPreferences pesapalpos;
    public String receiptDelivery;
    public String receiptNumber;
    public int refundAmount;
    public APDUResponse respObj;
    public String responseCode;
    public byte[] terminal;
    public String terminalSn;
    public Timer timer;
    public TimerTask timerTask;
    public double tipAmount;
    public String tipToBeSent;
    public List<TLV> tlvList;
    public boolean txnViewCreated;
    public final int NOTIFICATION = 2131951655;
    /**
     * Queue of local file paths pushed to the terminal one at a time. The head is removed only
     * after its push is confirmed in processInitResponses.
     */
    public final ArrayList<String> filesToPush = new ArrayList<>();
    /**
     * Each flag stops a repeated version check from starting the same download again while the
     * 10-second re-check loop waits.
     */
    public boolean mpiOsDownloading = false;
    public boolean emvDownloading = false;
    public boolean contactlessDownloading = false;
    public boolean mpiDynamicDownloading = false;
    public boolean mpiDownloading = false;
    /**
     * disconnectedAfterTxn is set on CONNECTION_LOST or by a sleep timer. The next TXN_INIT then
     * reconnects instead of resetting, and reconnectedAfterTxn makes the first packet after the
     * reconnect restart the payment.
     */
    public boolean disconnectedAfterTxn = false;
    public boolean reconnectedAfterTxn = false;
    public boolean partialAuthReversing = false;
    public boolean D = true;
    /**
     * True while a payment is in progress on the terminal. Most card status branches in templateE1
     * act only when it is set, and the failure paths clear it.
     */
    public boolean startTxnRequested = false;
    /**
     * Set by templateE2. Once set, solicited templateE1 replies skip all card status handling
     * except the first tag check.
     */
    public boolean e2templateTriggered = false;
    public boolean p2peStatusCalled = false;
    /**
     * True once the current transaction has a final outcome. A later card status then shows no
     * further prompt.
     */
    public boolean txnOutcome = false;
    /**
     * While true, onPostExecute sends data replies to processInitResponses rather than to
     * processResponse.
     */
    public boolean mpiInit = false;
    public boolean msdFallBackAllowed = false;
    public boolean contactlessPresent = false;
    /**
     * Chip read failures in the current payment. The fourth consecutive failure allows fallback
     * and resets the count (see templateE1).
     */
    public int iccreaderrors = 0;
    /**
     * Either 0 or 1. templateE4 sets it from the card name checks and sends it as "s". When it is
     * 1, templateE3 broadcasts signatureAlert instead of finishing.
     */
    public int DF28 = 0;
    /**
     * Sent to the backend as "p". templateE4 increments it when a given tag is present, templateE6
     * sets it to 1, and TXN_INIT and startTxn reset it.
     */
    public int pin = 0;
    /**
     * Records which request a status check replaces, so TxnStatusResponseProcessor can replay the
     * reply in the right way.
     */
    public String statusCheckCaller = "";
    /**
     * The four file names read from the terminal when checkP2PEStatus asks for a key read. They
     * are filled before the first selectFile.
     */
    public final String[] crtFilenames = new String[4];
    public boolean initHasHappened = false;
    public final String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    public final IntentFilter downloadCompleteIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /**
     * Created while the service is constructed, so it is bound to the main looper. Work posted
     * from Timer threads therefore runs on the main thread.
     */
    public final Handler handler = new Handler();

    // Stores the local path of each finished configuration download under its tracking key
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            // Downloads that no version check recorded in fileTracker are ignored.
            if (fileTracker.get("" + downloadId) == null) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor means the download record is gone, so nothing is stored.
            if (!cursor.moveToFirst()) {
                return;
            }
            if (DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                return;
            }
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            SharedPreferences.Editor editor = mpiTracking.edit();
            // The first completion wins, and a path already stored under this key is kept. Later
            // checks open the stored value with new File, so it must be a plain path.
            if (mpiTracking.getString(fileTracker.get("" + downloadId), "").equals("")) {
                editor.putString(fileTracker.get("" + downloadId), localUri.replace(getString(2131951890), ""));
                editor.commit();
            }
        }
    };
    /**
     * Marker of the last command sent to the terminal. Reply routing branches on it, so every
     * command must set it before it is sent.
     */
    public String lastCmdSent = "";
    public String transactionId = "";
    /**
     * Trimmed backend code from the last auth reply. templateE3, templateE5 and
     * CompleteAfterSignature compare it with the approval codes.
     */
    public String reasonCode = "";

    /**
     * Posts a notification that opens HostActivity and reports progress state 3 to the screens.
     * blueToothState calls it for link state 3.
     */
    private void showNotification() {
        CharSequence text = getText(2131951655);

        Intent notificationIntent = new Intent(this, HostActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(getString(2131951645));
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(2131951645));
        builder.setContentText(text);
        Notification notification = builder.build();

        mNM.notify(NOTIFICATION, notification);
        connectionMonitor(3, getResources().getString(2131951655), UPDATEPROGRESS);
    }

    /**
     * The service is started, never bound, so binding is refused with an exception.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(getString(2131951841));
    }

    /**
     * All collaborators are created here, before any broadcast or terminal reply can reach the
     * service.
     */
    @Override
    public void onCreate() {
        Log.e(TAG, "House setup");

        houseSetup();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "As ON GONE");
        // Both receivers were registered together in houseSetup. They are unregistered together
        // before the Bluetooth link is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
        if (cmdObj.btService != null)
        {
            cmdObj.btService.stop();
            mNM.cancel(NOTIFICATION);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mpiTracking is opened here, not in onCreate, so version checks work only after the
        // service has been started. Clearing txnViewCreated makes the next completed
        // initialization broadcast TXN_VIEW again.
        mpiTracking = getSharedPreferences(MPI_STR, MODE_PRIVATE);
        txnViewCreated = false;
        if (D) {
            cmdObj.logMsg("onStartCommand called");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends a post-initialization reply to a template handler chosen by its first TLV tag. For
     * most templates, when the outer TLV holds exactly one child, that child is passed in place of
     * the wrapper.
     */
    private void processResponse() {
        if (respObj.getInformationField().length > 0) {
            TLV tlvParser = new TLV(respObj.getInformationField());
            TLV tlvMainParser;
            Log.e(TAG, "tlvParser.getFirstTag is" + tlvParser.getFirstTag());
            if (tlvParser.getFirstTag().equals(getString(2131951703))) {
                Log.e(TAG, "Tag is E1 and last command is " + lastCmdSent);
                // Refund PAN capture, armed by REVERSE_TO_PAN. Only a status value that starts
                // with 0x00 0x05 continues. Any other status keeps lastCmdSent at waiting_for_PAN,
                // so the next status is checked again.
                if (lastCmdSent.equals(waiting_for_PAN)) {
                    tlvMainParser = tlvParser.watoto.get(0);
                    if (tlvMainParser.getValueForTag(getString(2131951712))[0] == (byte) 0x00 && tlvMainParser.getValueForTag(getString(2131951712))[1] == (byte) 0x05) {
                        DFAE03 = tlvMainParser.getValueForTag(getString(2131951713));
                        DFAE02 = tlvMainParser.getValueForTag(getString(2131951714));
                        TLVBuilder tlvBuilder = new TLVBuilder(getString(2131951703));
                        tlvBuilder.append(getString(2131951714), DFAE02);
                        tlvBuilder.append(getString(2131951713), DFAE03);
                        // refundAmount is the int extra from REVERSE_TO_PAN, encoded with
                        // intToBCD.
                        tlvBuilder.append(getString(2131951715), cmdObj.intToBCD(refundAmount));
                        String txnHex = respObj.byteToHex(tlvBuilder.genInfoField());
                        Intent intent = new Intent();
                        intent.setAction(RETURN_E1);
                        intent.putExtra(e1string, txnHex);
                        // The first three characters of hardware choose the idle image. hardware
                        // is set in checkDeviceInfo, so that step must have run before any
                        // payment.
                        if (hardware.substring(0, 3).equals(getString(2131951947))) {
                            cmdObj.displayImage(getString(2131951948), false);
                        } else {
                            cmdObj.displayImage(getString(2131951701), false);
                        }
                        // A 300000 ms (5-minute) timer with cancelTxn true. When it fires, it runs
                        // the sleep battery check and makes the next TXN_INIT reconnect.
                        timer = new Timer();
                        initializeTimerTask(true);
                        timer.schedule(timerTask, 300000);
                        // Cleared before the broadcast so that later statuses go through the
                        // normal templateE1 path.
                        lastCmdSent = "";
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                } else {
                    templateE1(tlvParser.watoto.size() == 1 ? tlvParser.watoto.get(0) : tlvParser);
                }
            } else if (tlvParser.getFirstTag().equals(getString(2131951704))) {
                templateE2(tlvParser.watoto.size() == 1 ? tlvParser.watoto.get(0) : tlvParser);
            } else if (tlvParser.getFirstTag().equals(getString(2131951705))) {
                templateE3(tlvParser.watoto.size() == 1 ? tlvParser.watoto.get(0) : tlvParser);
            } else if (tlvParser.getFirstTag().equals(getString(2131951708))) {
                templateE6(tlvParser);
            } else if (tlvParser.getFirstTag().equals(getString(2131951702))) {
                templateE0(tlvParser.watoto.get(0));
            } else if (tlvParser.getFirstTag().equals(getString(2131951706))) {
                templateE4(tlvParser.watoto.get(0));
            } else if (tlvParser.getFirstTag().equals(getString(2131951707))) {
                templateE5(tlvParser.watoto.size() == 1 ? tlvParser.watoto.get(0) : tlvParser);
            }
        }
    }

    private void templateE0(TLV tlvMainParser) {
        Log.e(TAG, "templateE1");
        if (tlvMainParser.getValueForTag(getString(2131951730)) != null) {
            respObj.byteToHex(tlvMainParser.getValueForTag(getString(2131951730)));
        } else if (tlvMainParser.getValueForTag(getString(2131951731)) != null) {
            getString(2131951856);
        }
    }

    /**
     * Handles card status and keypad replies. Solicited packets (PCB bit 0x40) drive the payment:
     * tip answers, contactless start, cancel, chip insert, read errors and fallback. Unsolicited
     * packets can carry swipe data, which is sent straight to the backend, or can ask for card
     * status or P2PE status.
     */
    private void templateE1(TLV tlvParser) {
        if (respObj.isSolicited) {
            if (D) {
                cmdObj.logMsg("isSolicited is true and startTxnRequested:" + startTxnRequested);
            }
            // A value for this tag only re-arms card status listening. No other branch of the
            // solicited path runs.
            if (tlvParser.getValueForTag(getString(2131951719)) != null) {
                cmdObj.listenToCardStatus();
            } else if (!e2templateTriggered) {
                if (tlvParser.getValueForTag(getString(2131951731)) != null) {
                    String message = respObj.byteToHex(tlvParser.getValueForTag(getString(2131951731)));
                    // First keypad message: accepts the tip if lastCmdSent is confirmTip.
                    // Otherwise it starts a contactless read, but only when checkDeviceInfo
                    // reported contactless support.
                    if (message.equals(getString(2131951854))) {
                        if (lastCmdSent.equals(confirmTip)) {
                            captureRestaurant(true);
                        } else {
                            if (contactlessPresent) {
                                entryMode = getString(2131951732);
                                txnOutcome = false;
                                // Set before the command so the reply is recognized as the
                                // contactless start.
                                lastCmdSent = startContactlessTxn;
                                cmdObj.disableCardStatus();
                                cmdObj.startContactlessTxn(amountStr, currencyCode);
                            }
                        }
                    }
                    // Second keypad message: declines the tip, or cancels the payment in progress.
                    // A cancel shows the idle image, clears the session id and broadcasts
                    // txnStatus.
                    if (message.equals(getString(2131951855))) {
                        if (lastCmdSent.equals(confirmTip)) {
                            captureRestaurant(false);
                        } else if (startTxnRequested) {
                            if (hardware.substring(0, 3).equals(getString(2131951947))) {
                                cmdObj.displayImage(getString(2131951948), false);
                            } else {
                                cmdObj.displayImage(getString(2131951701), false);
                            }
                            startTxnRequested = false;
                            txnOutcome = true;
                            entryMode = "";
                            cmdObj.listenToCardStatus();
                            Intent i = new Intent();
                            i.setAction(txnStatus);
                            SharedPreferences.Editor prefEditor = pesapalpos.edit();
                            prefEditor.putString(TXNSESSIONID, "");
                            prefEditor.commit();
                            i.putExtra(status, getString(2131951729));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                        }
                    }
                } else if (tlvParser.getValueForTag(getString(2131951712)) != null) {
                    // Any card status stops a pending sleep timer, for example the one started in
                    // the refund branch.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // First status byte 0x00 during a payment. A second byte of 0x05 carries track
                    // data to check; any other second byte shows the insert prompt.
                    if (tlvParser.getValueForTag(getString(2131951712))[0] == (byte) 0x00 && startTxnRequested) {
                        if (tlvParser.getValueForTag(getString(2131951712))[1] == (byte) 0x05) {
                            // While PIN entry is under way, this status is ignored.
                            if (lastCmdSent.equals(onlinePIN)) {
                                return;
                            }
                            TLVBuilder tlvBuilder = new TLVBuilder(getString(2131951702));
                            tlvParser.logSets(false);
                            // The track value is hex-coded ASCII. Text before '=' with ';' removed
                            // is the PAN, and text after it is the rest of the track. For example,
                            // ";4111=25122010" gives PAN "4111" and track2 "25122010".
                            String trackData = tlvBuilder.hexToASCII(tlvParser.getHexValueForTag(getString(2131951730)));
                            String[] trackFields = trackData.split("=");
                            String cardNumber = trackFields[0].replace(";", "");

                            boolean passThrough = isSupportedCard(cardNumber);
                            String track2 = trackFields[1];
                            String serviceCode = "";
                            // The service code is taken only for a supported PAN and a track
                            // longer than 6 characters. It is character 4 of track2, so "25122010"
                            // gives "2".
                            if (track2.length() > 6 && passThrough) {
                                serviceCode = track2.substring(4, 5);
                            }
                            // An empty service code (unsupported card or short track) shows an
                            // extra message first. Both cases then show the same follow-up
                            // message.
                            if (serviceCode.equals("")) {
                                cmdObj.displayText(getResources().getString(2131951918));
                                connectionMonitor(3, getResources().getString(2131951918), UPDATEPROGRESS);
                            }

                            cmdObj.displayText(getResources().getString(2131951617));
                            connectionMonitor(3, getResources().getString(2131951617), UPDATEPROGRESS);

                        } else {
                            // Without fallback, a contactless entry mode returns silently.
                            // Otherwise the insert prompt is shown, extended with contactless text
                            // when contactlessPresent is true.
                            if (!msdFallBackAllowed) {
                                // the last read was a contactless tap
                                if (entryMode.equals(getString(2131951732))) {
                                    return;
                                }
                                String connect = getResources().getString(2131951616);
                                String payWaveStr = "";
                                String newConStr = getString(2131951643);
                                if (contactlessPresent) {
                                    payWaveStr = cmdObj.asHex(newConStr) + getString(2131951641)
                                            + cmdObj.asHex(getString(2131951640)) + getString(2131951642);
                                }
                                String txt = cmdObj.asHex(connect) + payWaveStr;
                                cmdObj.displayHexText(txt, false);
                                connectionMonitor(3, getResources().getString(2131951616), UPDATEPROGRESS);
                            } else {
                                // Once fallback is allowed, a message is shown in place of the
                                // insert prompt.
                                cmdObj.displayText(getResources().getString(2131951659));
                            }

                        }


                    } else if (tlvParser.getValueForTag(getString(2131951712))[0] == (byte) 0x00 && (!startTxnRequested)) {
                        // Card status with no payment: the terminal is reset once. The lastCmdSent
                        // guard stops repeated statuses from sending resetPED again.
                        if (!lastCmdSent.equals(resetPED)) {
                            lastCmdSent = resetPED;
                            cmdObj.disableCardStatus();
                            cmdObj.resetPED(false);
                        }
                        if (hardware.substring(0, 3).equals(getString(2131951947))) {
                            cmdObj.displayImage(getString(2131951948), false);
                        } else {
                            cmdObj.displayImage(getString(2131951701), false);
                        }
                    } else if (tlvParser.getValueForTag(getString(2131951712))[0] == (byte) 0x01 && startTxnRequested
                            && tlvParser.getValueForTag(getString(2131951712))[1] == (byte) 0x00) {
                        // Failure count example: failures one to three show a retry message and
                        // raise the count to 1, 2 and 3. The fourth allows fallback and resets the
                        // count to 0, which then becomes 1. Logs are pulled whenever the count
                        // becomes 1, so on the first failure and on the fallback one.
                        if (iccreaderrors < 3) {
                            cmdObj.displayText(getResources().getString(2131951618));
                            connectionMonitor(3, getResources().getString(2131951618), UPDATEPROGRESS);
                        } else {
                            msdFallBackAllowed = true;
                            cmdObj.displayText(getResources().getString(2131951619));
                            connectionMonitor(3, getResources().getString(2131951619), UPDATEPROGRESS);
                            iccreaderrors = 0;
                        }

                        iccreaderrors++;
                        if (iccreaderrors == 1) {
                            getLogs();
                        }
                    } else if (tlvParser.getValueForTag(getString(2131951712))[0] == (byte) 0x03 && startTxnRequested) {
                        // Status 0x03 during a payment starts the chip transaction only once. If
                        // startTxn was already sent, or this status follows an abort, it returns,
                        // showing the fallback text only in the post-abort fallback case.
                        if (lastCmdSent.equals(startTxn)
                                || lastCmdSent.equals(listenToCardStatus_postAbort)) {
                            if (lastCmdSent.equals(listenToCardStatus_postAbort) && msdFallBackAllowed) {
                                cmdObj.displayText(getResources().getString(2131951659));
                                connectionMonitor(3, getResources().getString(2131951659), UPDATEPROGRESS);
                            }
                            return;
                        }
                        cmdObj.displayText(getResources().getString(2131951620));
                        cmdObj.disableCardStatus();
                        // Entry mode, outcome and PIN count are reset before startTxn so that
                        // templateE4 and templateE6 see this attempt's values.
                        entryMode = getString(2131951733);
                        txnOutcome = false;
                        lastCmdSent = startTxn;
                        pin = 0;
                        cmdObj.startTxn(amountStr, currencyCode);
                        connectionMonitor(3, getResources().getString(2131951621), UPDATEPROGRESS);
                    }
                    else if (tlvParser.getValueForTag(getString(2131951712))[0] == (byte) 0x03 && !startTxnRequested) {
                        // Status 0x03 with no payment shows a message, unless the last transaction
                        // already has an outcome.
                        if (txnOutcome) {
                            return;
                        }
                        cmdObj.displayText(getResources().getString(2131951660));
                    }
                }
            }
        } else {
            // Unsolicited swipe data. The request is built from DFAE02, DFAE03, the hex-formatted
            // amount, this tag, a second tag and the default currency, all wrapped in one
            // template, and is sent to txnRequestService.
            if (tlvParser.getValueForTag(getString(2131951765)) != null) {
                cmdObj.displayText(getResources().getString(2131951620));
                TLVBuilder tlvBuilder = new TLVBuilder(getString(2131951703));
                tlvBuilder.append(getString(2131951714), DFAE02);
                tlvBuilder.append(getString(2131951713), DFAE03);
                // amountStr is in minor units. It is formatted through a resource format string
                // and then converted to bytes with hexToBytes.
                String hexAmt = String.format(getString(2131951862), new BigInteger(amountStr));
                tlvBuilder.append(getString(2131951715), cmdObj.hexToBytes(hexAmt));
                tlvBuilder.append(getString(2131951765), tlvParser.getValueForTag(getString(2131951765)));
                tlvBuilder.append(getString(2131951814), tlvParser.getValueForTag(getString(2131951814)));
                String byteCurrency = getString(2131951893);
                byte[] value = respObj.hexToBytes(respObj.asHex(pesapalpos.getString(prefdefaultCurrency, "")));
                tlvBuilder.append(byteCurrency, value);
                String data = respObj.byteToHex(tlvBuilder.genInfoField());
                entryMode = getString(2131951734);
                JSONObject details = new JSONObject();
                if (!receiptDelivery.equals(getString(2131951735))) {
                    try {
                        details.put(getString(2131951733), contact);
                        details.put(getString(2131951736), receiptDelivery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The tip goes into the details JSON only when the restaurant preference matches
                // and tipAmount is at least 1.
                if (pesapalpos.getString(prefrestaurant, "").equals(getString(2131951747)) && tipAmount >= 1) {
                    try {
                        details.put(getString(2131951737), tipAmount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String txnDetails = details.toString();

                connectionMonitor(3, getResources().getString(2131951657), UPDATEPROGRESS);
                // sendTxnRequest reads the fields by position: currency, template data, session
                // id, entry mode, details JSON.
                String[] requestFields = {currency, data, pesapalpos.getString(TXNSESSIONID, ""), entryMode, txnDetails};
                clientComm.sendTxnRequest(requestFields, APIClient.txnRequestService);
            }
            if (tlvParser.getValueForTag(getString(2131951719)) != null) {
                cmdObj.listenToCardStatus();
            }
            // A value for this tag asks the terminal for its P2PE status.
            if (tlvParser.getValueForTag(getString(2131951721)) != null) {
                cmdObj.p2pestatus();
            }
        }
    }

    /**
     * Records that this template arrived and shows a message. From then on, the solicited
     * templateE1 path is skipped.
     */
    private void templateE2(TLV tlvParser) {
        e2templateTriggered = true;
        cmdObj.displayText(getResources().getString(2131951620));
    }

    /**
     * Compares the amount the terminal processed with the backend authorization and picks the next
     * step: tip prompt, zero-amount finish, signature, direct finish, capture or discount prompt.
     * A larger terminal amount leads to a partial-auth prompt.
     */
    private void templateE3(TLV tlvParser) {
        tlvParser.logSets(true);
        TLVBuilder t = new TLVBuilder("");

        // Only the tags that are present are copied, so a missing tag is left out of e3Data rather
        // than sent empty.
        if (tlvParser.getValueForTag(getString(2131951771)) != null) {
            t.append(getString(2131951771), tlvParser.getValueForTag(getString(2131951771)));
        }
        if (tlvParser.getValueForTag(getString(2131951802)) != null) {
            t.append(getString(2131951802), tlvParser.getValueForTag(getString(2131951802)));
        }
        if (tlvParser.getValueForTag(getString(2131951803)) != null) {
            t.append(getString(2131951803), tlvParser.getValueForTag(getString(2131951803)));
        }
        if (tlvParser.getValueForTag(getString(2131951804)) != null) {
            t.append(getString(2131951804), tlvParser.getValueForTag(getString(2131951804)));
        }

        // The amount tag's hex digits are read as a decimal number. For example, "000000001050"
        // gives 1050.0, which divided by 100 is 10.5.
        double convertedAmount = Double.parseDouble(tlvParser.getHexValueForTag(getString(2131951715)));
        double takenAmount = convertedAmount / 100;
        e3Data = "";
        double amtToTake = AuthAmount;
        // Exact double comparison. Taken 10.5 with discount 0 matches AuthAmount 10.5. A taken
        // amount below AuthAmount reaches neither branch, so nothing further happens.
        if (takenAmount - discountAmount == amtToTake) {
            e3Data = respObj.byteToHex(t.genInfoField());
            // The tip confirmation returns early. The keypad answer comes back in templateE1 as
            // captureRestaurant(true) or captureRestaurant(false).
            if (pesapalpos.getString(prefrestaurant, "").equals(getString(2131951747)) && tipAmount >= 1) {
                // ask the merchant to confirm the tip
                lastCmdSent = confirmTip;
                DecimalFormat twoDForm = new DecimalFormat(getString(2131951748));
                cmdObj.displayText(getResources().getString(2131951661) + "\n "
                        + currency + " " + twoDForm.format(tipAmount) + "?");
                return;
            }
            // AuthAmount 0 finishes at once and reports the terminal's own amount. For example,
            // 1050.0 becomes BigDecimal 1050, and divided by 100 gives "10.5".
            if (AuthAmount == 0) {
                transactionId = "";
                authCode = "";
                authDecision = "";
                responseCode = "";
                cmdObj.displayText(getResources().getString(2131951662));
                cmdObj.listenToCardStatus();
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, getString(2131951727));
                i.putExtra(authAmountStr, new BigDecimal(convertedAmount).divide(BigDecimal.valueOf(100)).toString());
                i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));
                i.putExtra(rcpt, receipt);
                SharedPreferences.Editor prefEditor = pesapalpos.edit();
                prefEditor.putString(TXNSESSIONID, "");
                prefEditor.commit();
                AuthAmount = 0;
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                return;
            }
            // Only DF28 == 1 broadcasts signatureAlert and resets it. After the signature step,
            // CompleteAfterSignature finishes the sale. Any other non-zero value just stops here.
            if (DF28 != 0) {
                if (DF28 == 1) {
                    e3Data = respObj.byteToHex(t.genInfoField());
                    Intent i = new Intent();
                    i.setAction(signatureAlert);
                    i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));
                    cmdObj.displayText(getString(2131951958));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    DF28 = 0;
                }
                return;
            }
            // This approval code finishes on the phone without a capture. AuthAmount * 100 / 100
            // turns 10.5 back into "10.5".
            if (reasonCode.equals(getString(2131951727))) {
                transactionId = "";
                authCode = "";
                authDecision = "";
                responseCode = "";
                txnOutcome = true;
                cmdObj.displayText(getResources().getString(2131951662));
                cmdObj.listenToCardStatus();
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, reasonCode.trim());
                i.putExtra(authAmountStr, new BigDecimal(AuthAmount * 100).divide(BigDecimal.valueOf(100)).toString());
                if (discountAmount > 0) {
                    i.putExtra(discountAmountStr, new BigDecimal(discountAmount * 100).divide(BigDecimal.valueOf(100)).toString());
                }
                i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));
                i.putExtra(rcpt, receipt);

                SharedPreferences.Editor prefEditor = pesapalpos.edit();
                prefEditor.putString(TXNSESSIONID, "");
                prefEditor.commit();
                AuthAmount = 0;
                respObj.cleanObject();
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                return;
            }
            // With no discount the sale is captured directly. With a discount, the screens are
            // asked first, showing the amount rounded to two places (2.5 becomes "2.50").
            if (!(discountAmount > 0)) {
                captureRestaurant(false);
                return;
            }
            e3Data = respObj.byteToHex(t.genInfoField());
            Intent i = new Intent();
            i.setAction(discountAlert);
            BigDecimal result = new BigDecimal(discountAmount).setScale(2, RoundingMode.HALF_UP);
            String authAmount = result.toString();
            i.putExtra(AMOUNT, authAmount);
            cmdObj.displayText(getString(2131951864) + " " + currency + " " + authAmount);

            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else if (takenAmount > amtToTake) {
            e3Data = respObj.byteToHex(t.genInfoField());
            Intent i = new Intent();
            i.setAction(partialAuth);

            String authAmount = "" + AuthAmount;
            i.putExtra(AMOUNT, authAmount);
            cmdObj.displayText(getString(2131951677) + currency + " " + authAmount + getString(2131951644));

            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }

    }

    private void templateE4(TLV tlvParser) {
        templateE4(tlvParser, false);
    }

    /**
     * Builds the authorization request from the terminal's online-request template. On the first
     * pass it saves the raw reply in e4Data, with currency and tip tags added, so the request can
     * be rebuilt after a discount decision. A card prefix with a campaign stops here until
     * CampaignResponseEvent answers.
     */
    private void templateE4(TLV tlvParser, boolean hasDiscount) {
        DF28 = 0;
        startTxnRequested = false;

        // e4Data is null on the first pass of a transaction: TXN_INIT clears it, and so does
        // sending the request. templateE4AfterDiscount re-enters with hasDiscount true.
        if (e4Data == null) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            mTlvParser.addTag(getString(2131951893), respObj.hexToBytes(respObj.asHex(pesapalpos.getString(prefdefaultCurrency, ""))));
            // tipToBeSent "0" means no tip. Any other value must parse as an int, and it is
            // BCD-encoded into its own tag.
            if (!tipToBeSent.equals("0")) {
                Log.e(TAG, "Tip amount is " + tipToBeSent);
                mTlvParser.addTag(getString(2131952091),
                        cmdObj.intToBCD(Integer.parseInt(tipToBeSent)));
            }
            e4Data = mTlvParser.genInfoField();
            respObj.cleanObject();
        }
        boolean campaign = false;
        // The campaign lookup is skipped on the re-entry after a discount and when the currency
        // equals a resource value.
        if (!hasDiscount && !currency.equals(getString(2131951685))) {
            // The first six hex characters of the tag value form the card prefix, so "41111122"
            // gives "411111".
            String cardPrefix = tlvParser.getHexValueForTag(getString(2131951945)).substring(0, 6);
            tlvParser.logSets(false);

            campaign = new Campaign(this).HasCampaign(cardPrefix);
            if (campaign) {
                cmdObj.displayText(getResources().getString(2131951620));
                connectionMonitor(3, getResources().getString(2131951620), UPDATEPROGRESS);

                // amountStr "1050" is sent as 10.5.
                double amount = Double.parseDouble(amountStr) / 100;
                String[] campaignFields = {pesapalpos.getString(TXNSESSIONID, ""), cardPrefix, Double.toString(amount)};
                clientComm.sendCampaignRequest(campaignFields);
            }
        }
        if (!campaign) {
            // substring(2) drops the first byte's two hex characters before the comparison that
            // sets the entry mode.
            if (tlvParser.getValueForTag(getString(2131951805)) != null
                    && tlvParser.getHexValueForTag(getString(2131951805)).substring(2).equals(getString(2131951751))) {
                entryMode = getString(2131951869);
            }
            if (tlvParser.getValueForTag(getString(2131951765)) != null) {
                pin++;
            }
            // A missing card-name tag always asks for a signature. Otherwise the name is checked
            // against a list that depends on the entry mode, and a name outside the list sets DF28
            // to 1.
            if (tlvParser.getValueForTag(getString(2131951870)) != null) {
                String cardName = tlvParser.getHexValueForTag(getString(2131951870));
                if (entryMode.equals(getString(2131951732)) || entryMode.equals(getString(2131951869))) {
                    if (!cardName.equals(getString(2131951751)) && !cardName.equals(getString(2131951639))
                            && !cardName.equals(getString(2131951871)) && !cardName.equals(getString(2131951872))) {
                        DF28 = 1;
                    }

                } else {
                    if (entryMode.equals(getString(2131951733))) {
                        if (!cardName.equals(getString(2131951836)) && !cardName.equals(getString(2131951639))
                                && !cardName.equals(getString(2131951871)) && !cardName.equals(getString(2131951872))) {
                            DF28 = 1;
                        }
                    }
                }
            } else {
                DF28 = 1;
            }

            cmdObj.displayText(getResources().getString(2131951657));
            connectionMonitor(3, getResources().getString(2131951657), UPDATEPROGRESS);
            JSONObject details = new JSONObject();
            if (discountAmount > 0) {
                try {
                    details.put(getString(2131951863), Double.toString(discountAmount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (pesapalpos.getString(txnRefNote, "").length() > 0) {
                try {
                    details.put(getString(2131951930), pesapalpos.getString(txnRefNote, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // With no PIN and no signature recorded, a signature is forced: pin 0 and DF28 0
                // are sent as s=1 and p=0.
                if (pin == 0 && DF28 == 0) {
                    DF28 = 1;
                }
                details.put("s", "" + DF28);
                details.put("p", "" + pin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String e4Hex = respObj.byteToHex(e4Data);
            String txnDetails = details.toString();
            String[] requestFields = {currency, e4Hex, pesapalpos.getString(TXNSESSIONID, ""), entryMode, txnDetails};
            clientComm.sendTxnRequest(requestFields, APIClient.txnRequestService);
            // Cleared after sending so that the next transaction, or a discount re-entry, starts
            // from a fresh reply.
            e4Data = null;
            respObj.cleanObject();
        }
    }

    /**
     * Resumes after the discount decision, where declining sets the discount to 0. A null e4Data
     * means the request was already sent, so the sale is captured. Saved bytes are parsed and
     * passed back to templateE4. An empty array fails the transaction.
     */
    private void templateE4AfterDiscount(boolean accepted) {
        if (!accepted) {
            discountAmount = 0;
        }
        if (e4Data == null) {
            captureRestaurant(false);
        } else if (e4Data.length > 0) {
            // The saved bytes form an outer template, and templateE4 expects its first child.
            TLV t = new TLV(e4Data);
            templateE4(t.watoto.get(0), true);
        } else {
            transactionId = "";
            authCode = "";
            authDecision = "";
            responseCode = "";
            Intent i = new Intent();
            i.setAction(txnStatus);
            i.putExtra(status, getString(2131951728));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
    }

    /**
     * Ends a transaction that the terminal closed with this template. The display text depends on
     * responseCode and entry mode. Unless reasonCode is one of the two codes continueTxn treats as
     * authorized, a failure is broadcast. For those codes the authorization is reversed with the
     * card tags, and logs are pulled.
     */
    private void templateE5(TLV tlvParser) {
        String display = getResources().getString(2131951663);
        if (responseCode != null) {
            if ((entryMode.equals(getString(2131951732)) || entryMode.equals(getString(2131951869)))
                    && (responseCode.equals(getString(2131951873)) || responseCode.equals(getString(2131951874)))) {
                display = getString(2131951875);
            }
            if (responseCode.equals(getString(2131951877))) {
                display = getString(2131951876);
            }
        } else if (entryMode.equals(getString(2131951732)) || entryMode.equals(getString(2131951869))) {
            display = getString(2131951875);
        }
        txnOutcome = true;
        cmdObj.displayText(display);
        if (!reasonCode.equals(getString(2131951727)) && !reasonCode.equals(getString(2131951738))) {
            transactionId = "";
            authCode = "";
            authDecision = "";
            responseCode = "";
            Intent i = new Intent();
            i.setAction(txnStatus);
            i.putExtra(status, getString(2131951728));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            TLVBuilder t = new TLVBuilder("");
            t.append(getString(2131951802), tlvParser.getValueForTag(getString(2131951802)));
            t.append(getString(2131951803), tlvParser.getValueForTag(getString(2131951803)));
            if (tlvParser.getValueForTag(getString(2131951804)) != null) {
                t.append(getString(2131951804), tlvParser.getValueForTag(getString(2131951804)));
            }
            String tags = respObj.byteToHex(t.genInfoField());
            // reverseAuthWithTags sends the tags only for one entry mode, so entryMode must still
            // be set here. That is why it is cleared only after this call.
            reverseAuthWithTags(AuthAmount, tags);
            getLogs();
        }
        entryMode = "";
        startTxnRequested = false;
        cmdObj.listenToCardStatus();
    }

    /**
     * A status value of "01" turns system logging on again and marks initialization done. A value
     * of "02" after startTxn records a PIN by setting pin to 1.
     */
    private void templateE6(TLV tlvParser) {
        TLV tlvMainParser = tlvParser.watoto.get(0);
        if (tlvMainParser.getValueForTag(getString(2131951914)) != null) {
            if (tlvMainParser.getHexValueForTag(getString(2131951914)).equals("01")) {
                lastCmdSent = systemLogTrue;
                mpiInit = true;
                initHasHappened = true;
                cmdObj.systemLog(true);
            }
            if (tlvMainParser.getHexValueForTag(getString(2131951914)).equals("02")
                    && lastCmdSent.equals(startTxn)) {
                pin = 1;
            }
        }
    }

    /**
     * Uploads a file named after the session id with ".jpg" appended, so session "ab12" gives
     * "ab12.jpg". The upload's reply calls SignatureResponseEvent, which runs
     * CompleteAfterSignature.
     */
    private void sendSignature() {
        String id = pesapalpos.getString(TXNSESSIONID, "");
        String filepath = id + ".jpg";

        clientComm.sendSignatureRequest(filepath, id);
    }

    /**
     * Progress always goes to the screens. One notice, the one shown during the post-push reset,
     * is not written to the terminal display.
     */
    private void setUpNotices(String notice) {
        connectionMonitor(3, notice, UPDATEPROGRESS);
        if (!notice.equals(getString(2131951699))) {
            cmdObj.displayText(notice);
        }
    }

    /**
     * Runs after the signature upload. With the first approval code it finishes the sale: swipe
     * entry broadcasts AuthAmount as raw text, and other entries re-arm card status and broadcast
     * the amount through BigDecimal. Any other code goes to the discount prompt or to capture.
     */
    private void CompleteAfterSignature() {
        double amt = AuthAmount * 100;
        Log.e("aS", "Reason code is " + reasonCode);
        if (reasonCode.equals(getString(2131951727))) {

            if (entryMode.equals(getString(2131951734))) {
                Log.e("aS", "Signature complete swiping");
                Intent i = new Intent();
                i.setAction(txnStatus);

                if (hardware.substring(0, 3).equals(getString(2131951947))) {
                    cmdObj.displayImage(getString(2131951948), false);
                } else {
                    cmdObj.displayImage(getString(2131951701), false);
                }
                i.putExtra(status, reasonCode.trim());
                // AuthAmount + "" uses Double.toString, so 10.5 gives "10.5" and 10.0 gives
                // "10.0".
                i.putExtra(authAmountStr, AuthAmount + "");
                i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));

                AuthAmount = 0;
                SharedPreferences.Editor prefEditor = pesapalpos.edit();
                prefEditor.putString(TXNSESSIONID, "");
                prefEditor.commit();
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);

            } else {
                Log.e("aS", "Signature complete");
                transactionId = "";
                authCode = "";
                authDecision = "";
                responseCode = "";
                txnOutcome = true;
                cmdObj.displayText(getResources().getString(2131951665));
                cmdObj.listenToCardStatus();
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, reasonCode.trim());
                i.putExtra(authAmountStr, new BigDecimal(amt).divide(BigDecimal.valueOf(100)).toString());
                i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));
                SharedPreferences.Editor prefEditor = pesapalpos.edit();
                prefEditor.putString(TXNSESSIONID, "");
                prefEditor.commit();
                AuthAmount = 0;
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }
            respObj.cleanObject();
        } else {
            if (discountAmount > 0) {
                Intent i = new Intent();
                i.setAction(discountAlert);
                BigDecimal result = new BigDecimal(discountAmount).setScale(2, RoundingMode.HALF_UP);
                String authAmount = result.toString();
                i.putExtra(AMOUNT, authAmount);
                cmdObj.displayText(getString(2131951864) + " " + currency + " " + authAmount);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            } else {
                captureRestaurant(false);
            }
        }
    }

    /**
     * Sends the capture to txnCompleteService. The fields are AuthAmount as Double.toString,
     * currency, e3Data (empty for swipe entry), the session id and an empty last field. The reply
     * arrives in CaptureResponseProcessor.
     */
    private void captureRestaurant(Boolean hasTip) {
        startTxnRequested = false;
        cmdObj.displayText(getResources().getString(2131951636) + "\n  " + authCode);
        connectionMonitor(3, getResources().getString(2131951636) + "\n  " + authCode, UPDATEPROGRESS);
        JSONObject details = new JSONObject();
        Log.e(TAG, "receipt delivery is " + receiptDelivery);
        Log.e(TAG, "withTip is " + hasTip);
        // receiptDelivery is null until the first TXN_INIT, so it is checked before use.
        if (receiptDelivery != null) {
            if (!receiptDelivery.equals(getString(2131951735))) {
                try {
                    details.put(getString(2131951733), contact);
                    details.put(getString(2131951736), receiptDelivery);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (hasTip) {
            try {
                details.put(getString(2131951737), tipAmount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String e3Orig;
        if (entryMode.equals(getString(2131951734))) {
            e3Orig = "";
        } else {
            e3Orig = e3Data;
        }

        String[] defaultCaptureFields = new String[]{
                Double.toString(AuthAmount),
                currency,
                e3Orig,
                pesapalpos.getString(TXNSESSIONID, ""),
                ""
        };

        clientComm.sendTxnRequest(defaultCaptureFields, APIClient.txnCompleteService);
    }

    private void captureRestaurant(Boolean hasTip, Boolean applyDiscount) {
        if (applyDiscount) {
            AuthAmount -= discountAmount;
        }
        captureRestaurant(hasTip);
    }

    @Override
    public void getPackedResponse(byte[] data, int length) {
        // Called by BluetoothService with raw bytes, which may hold several packets. Each packet
        // is 3 header bytes, then len data bytes, then 1 LRC byte. For example, a len byte of 0x05
        // gives a 9-byte packet, and the next packet starts 9 bytes later.
        MiuraAPDU m = new MiuraAPDU();
        int dataLen;
        // the buffer may hold several packets: header (3 bytes), data and LRC
        for (int i = 0; i < length; i += dataLen) {
            byte pcb = data[i + 1];
            byte len = data[i + 2];
            // & 0xff reads the length byte as 0 to 255, so 0x80 gives 128, not -128.
            dataLen = len & 0xff;
            // A malformed header stops the scan, and any bytes after it are dropped.
            if (!m.isCorrectResp(data[i], pcb, len)) {
                break;
            }
            dataLen += 4;
            byte[] rawResp = m.subbytes(data, i, dataLen);
            // execute uses AsyncTask's serial executor, so packets are parsed in arrival order,
            // and each result is applied in onPostExecute on the main thread.
            new ResponseProcessingTask().execute(rawResp);
        }
    }


    // Receives the commands broadcast by the app's screens
    public class IncomingCallServiceReceiver extends BroadcastReceiver {
        private IncomingCallServiceReceiver() {}

        @Override
        public void onReceive(Context context, Intent receiverIntent) {
            // Separate if blocks test each constant in turn. Only TXN_INIT and CONNECTION_LOST
            // form an else-if pair, at the end.
            String cmd = receiverIntent.getAction();
            if (D) {
                cmdObj.logMsg("cmd called= " + cmd);
            }

            if (cmd.equals(REVERSE_TO_PAN)) {
                // A missing extra gives a refund amount of 0.
                refundAmount = receiverIntent.getIntExtra(AMOUNT, 0);
                cmdObj.displayText(getString(2131951757));
                cmdObj.listenToCardStatus();
                // The next card status goes to the waiting_for_PAN branch of processResponse.
                lastCmdSent = waiting_for_PAN;
            }

            if (cmd.equals(RECONNECT) || cmd.equals(CONNECT)) {
                if (D) {
                    cmdObj.logMsg("RECONNECT called ");
                }
                // The device from the extra replaces the static one and may be null if the extra
                // is missing.
                btDevice = receiverIntent.getParcelableExtra(btDevicePasseable);
                Log.e(TAG, "Reconnecting called & btdevice null is " + (btDevice == null));
                cmdObj.btService.connect(btDevice);
            }

            if (cmd.equals(DISPLAY_IDLE)) {
                // After 300000 ms (5 minutes) this checks whether the terminal has been idle long
                // enough to sleep.
                SleepTerminalTask(true, 300000);
            }

            if (cmd.equals(sendReceipt)) {
                String txnsession = receiverIntent.getStringExtra(txnId);
                DoSendReceipt(txnsession, "");
            }

            if (cmd.equals(REVERSE_AUTH)) {
                partialAuthReversal();
            }
            if (cmd.equals(chargePartialAmount)) {
                captureRestaurant(false);
            }
            if (cmd.equals(declineDiscount)) {
                templateE4AfterDiscount(false);
            }
            if (cmd.equals(acceptDiscount)) {
                templateE4AfterDiscount(true);
            }
            if (cmd.equals(signatureAccepted)) {
                sendSignature();
            }
            if (cmd.equals(signatureDeclined)) {
                // A declined signature reverses the whole authorized amount.
                reverseAuth(AuthAmount);
            }

            // Resets per-transaction state, asks the backend for a session (initTxn, answered in
            // TxnInitEvent), then starts the terminal. A connected link is reset at once. A
            // dropped link is reconnected, and the payment restarts on the first packet.
            if (cmd.equals(TXN_INIT)) {
                msdFallBackAllowed = false;
                amountStr = receiverIntent.getStringExtra(AMOUNT);
                discountAmount = 0;
                pin = 0;
                e4Data = null;
                currency = receiverIntent.getStringExtra(Currency);
                currencyCode = receiverIntent.getStringExtra(CurrencyCode);
                tipToBeSent = receiverIntent.getStringExtra(Tip);
                receiptDelivery = getString(2131951735);
                if (!receiptDelivery.equals(getString(2131951735))) {
                    contact = receiverIntent.getStringExtra(receiptDelivery);
                }
                initTxn();
                if (!disconnectedAfterTxn) {
                    Log.e("as", "Bluetooth state is " + cmdObj.btService.getState());
                    // 3 is the state for which blueToothState shows the notification, and only in
                    // that state is the reset sent now.
                    if (cmdObj.btService.getState() == 3) {
                        startTxnRequested = true;
                        p2peStatusCalled = true;
                        iccreaderrors = 0;
                        lastCmdSent = resetPED;
                        cmdObj.resetPED(false);
                        return;
                    }
                }
                // With reconnectedAfterTxn set, the first packet after reconnecting restarts the
                // payment in onPostExecute.
                reconnectedAfterTxn = true;
                cmdObj.btService.connect(btDevice);
            } else if (cmd.equals(CONNECTION_LOST)) {
                disconnectedAfterTxn = true;
                // A link lost during the reset that follows file pushes asks the screens to
                // reconnect (state 1, RECONNECT). Any other loss just removes the notification.
                if (lastCmdSent.equals(resetPED_true)) {
                    connectionMonitor(1, getString(2131951669), RECONNECT);
                } else {
                    closeNotification();
                }
            }
        }
    }

    /*
    Processes the responses of the MPI to the initialization commands (battery check,
    clock, reset, configuration and key checks) depending on lastCmdSent.
     */
    private void processInitResponses() {
        // Before initialization, the service waits for a status reply or for the reply to the
        // post-push reset, then turns system logging on. That reply re-enters with initHasHappened
        // true.
        if (!initHasHappened) {

            if (respObj.getInformationField().length > 0) {
                TLV reply = new TLV(respObj.getInformationField());
                if (reply.getFirstTag().equals(getString(2131951708))
                        && reply.watoto.get(0).getValueForTag(getString(2131951716)) != null) {
                    String dataS = respObj.hexToASCII(respObj.byteToHex(reply.watoto.get(0).getValueForTag(getString(2131951716))));
                    if (dataS.equalsIgnoreCase(getString(2131951759))) {
                        lastCmdSent = systemLogTrue;
                        mpiInit = true;
                        initHasHappened = true;
                        cmdObj.systemLog(true);
                    }
                }
                if (reply.getFirstTag().equals(getString(2131951703))
                        && lastCmdSent.equals(resetPED_true)) {
                    lastCmdSent = systemLogTrue;
                    mpiInit = true;
                    initHasHappened = true;
                    cmdObj.systemLog(true);
                }
            }
        } else {
            // Chain of lastCmdSent markers: systemLogTrue, checkBattFalse, systemClockFalse
            // (systemClockTrue if the clock is set), resetDeviceFalse, getDeviceInfo, getConfigs,
            // p2pestatus, then either key setup or TXN_VIEW.
            if (lastCmdSent.equals(systemLogTrue) && !txnViewCreated) {
                lastCmdSent = checkBattFalse;
                cmdObj.checkBatt(false);
            } else if (lastCmdSent.equals(systemClockFalse)
                    || lastCmdSent.equals(systemClockTrue)) {
                clockCheck();
            } else if (lastCmdSent.equals(checkBattFalse)
                    || lastCmdSent.equals(battLowMsg)) {
                batteryCheck();
            } else if (lastCmdSent.equals(resetDeviceFalse)) {
                checkOSMPIVersions();
            } else if (lastCmdSent.equals(getDeviceInfo)) {
                checkDeviceInfo();
            } else if (lastCmdSent.equals(getConfigs)) {
                checkConfigVersions();
            } else if (lastCmdSent.equals(p2pestatus)) {
                checkP2PEStatus();
            } else if (lastCmdSent.equals(p2peInitialize)) {
                lastCmdSent = p2pestatus;
                cmdObj.p2pestatus();
            } else if (lastCmdSent.equals(selectFileRead)) {
                setUpNotices(getString(2131951720));
                getKeyFiles();
            } else if (lastCmdSent.equals(p2peImport) && respObj.getSw1sw2InHexString().equals(getString(2131951758))) {
                // keys imported, device initialized
                if (hardware.substring(0, 3).equals(getString(2131951947))) {
                    cmdObj.displayImage(getString(2131951948), false);
                } else {
                    cmdObj.displayImage(getString(2131951701), false);
                }
                // A reply that also carries one of these two tags returns here without asking for
                // P2PE status.
                if (!respObj.isInformationFieldSameAsSw1Sw2()) {
                    TLV reply = new TLV(respObj.getInformationField());
                    if (reply.getFirstTag().equals(getString(2131951709))
                            || reply.getFirstTag().equals(getString(2131951703))) {
                        return;
                    }
                }
                lastCmdSent = p2pestatus;
                cmdObj.p2pestatus();
            } else if (lastCmdSent.equals(readBinary)) {
                setUpNotices(getString(2131951720));
                // Chunked read. For a 600-byte file: 252 bytes to offset 252, 252 bytes to 504,
                // then the remaining 96 is less than 252, so 96 bytes are read to reach 600. After
                // the fourth file, all four are sent to the backend for key injection.
                if (respObj.getInformationField().length > 0) {
                    writeFileToDevice(currFileName, respObj.getInformationField(), false);
                    currReadFileOffset += respObj.getInformationField().length;
                    if (currReadFileOffset < currReadFileSize) {
                        if ((currReadFileSize - currReadFileOffset) < ibytestoread) {
                            this.ibytestoread = currReadFileSize - currReadFileOffset;
                        }
                        cmdObj.readBinary(currReadFileOffset, ibytestoread);
                        return;
                    }
                    currFileIndex++;

                    if (currFileIndex < crtFilenames.length) {
                        lastCmdSent = selectFileRead;
                        cmdObj.selectFile(crtFilenames[currFileIndex], false);
                    } else {
                        // mpiInit false and initHasHappened true send the coming InjectFile
                        // replies to injectKeys rather than to the init chain.
                        mpiInit = false;
                        initHasHappened = true;
                        String tlv = filesDOL(crtFilenames);
                        clientComm.sendRKIRequest(terminalSn, tlv, Preferences.getLoginResponse().getData().getToken());
                    }
                }
            } else if (lastCmdSent.equals(pushFile)) {
                // file pushed, continue with the next one or reset the device
                if (respObj.getInformationField().length > 0) {
                    TLV reply = new TLV(respObj.getInformationField());
                    if (reply.getFirstTag().equals(getString(2131951703))
                            && reply.watoto.get(0).getValueForTag(getString(2131951763)) != null) {
                        // With more than one file queued, the confirmed head is dropped and the
                        // next file is pushed. After the last one the terminal is reset with
                        // initHasHappened false, so the pre-init branch turns logging on again.
                        if (filesToPush.size() > 1) {
                            filesToPush.remove(0);
                            filesToPush.trimToSize();
                            if (D) {
                                cmdObj.logMsg(filesToPush.get(0));
                            }
                            cmdObj.pushFile(filesToPush.get(0));
                        } else {
                            filesToPush.remove(0);
                            lastCmdSent = resetPED_true;
                            setUpNotices(getString(2131951699));
                            initHasHappened = false;
                            cmdObj.resetPED(true);
                        }
                    }
                }
            } else if (respObj.getInformationField().length > 0) {
                TLV reply = new TLV(respObj.getInformationField());
                if (reply.getFirstTag().equals(getString(2131951702))
                        && reply.watoto.get(0).getValueForTag(getString(2131951731)) != null) {
                    respObj.byteToHex(reply.watoto.get(0).getValueForTag(getString(2131951731)));
                }
            }
        }
    }

    private void errorHandling(String errorMsg, Boolean stopProcessing) {
        errorHandling(errorMsg, stopProcessing, false);
    }

    /**
     * Maps a status word or backend error text to a display message. Except for three codes, it
     * ends the transaction with a failure broadcast. Internal errors show a generic text.
     * closeAfterFailure schedules an abort.
     */
    private void errorHandling(String errorMsg, Boolean stopProcessing, Boolean closeAfterFailure) {
        String display;
        boolean internalErrProcessing = false;
        // Logs are pulled only when the caller asks to stop processing, as onPostExecute does for
        // terminal status words, and never for one code.
        Boolean pullLogs = stopProcessing;
        if (errorMsg.equals(getString(2131951725))) {
            display = getString(2131951784);
        } else if (errorMsg.equals(getString(2131951768))) {
            display = getString(2131951785);
        } else if (errorMsg.equals(getString(2131951769))) {
            display = getString(2131951786);
        } else if (errorMsg.equals(getString(2131951770))) {
            display = getString(2131951787);
            lastCmdSent = abort;
            cmdObj.abort();
        } else if (errorMsg.equals(getString(2131951771))) {
            display = getString(2131951788);
        } else if (errorMsg.equals(getString(2131951772))) {
            display = getString(2131951789);
        } else if (errorMsg.equals(getString(2131951773)) || errorMsg.equals(getString(2131951791))) {
            msdFallBackAllowed = true;
            display = getString(2131951858);
            closeAfterFailure = true;
        } else if (errorMsg.equals(getString(2131951774))) {
            display = getString(2131951790);
        } else if (errorMsg.equals(getString(2131951792))) {
            display = getString(2131951793);
        } else if (errorMsg.equals(getString(2131951775))) {
            internalErrProcessing = entryMode.equals(getString(2131951732));
            pullLogs = false;
            display = getString(2131951672);
            cmdObj.abort();
        } else if (errorMsg.equals(getString(2131951776))) {
            display = getString(2131951794);
            internalErrProcessing = true;
        } else if (errorMsg.equals(getString(2131951777))) {
            display = getString(2131951795);
            internalErrProcessing = true;
        } else if (errorMsg.equals(getString(2131951778))) {
            display = getString(2131951796);
            internalErrProcessing = true;
        } else if (errorMsg.equals(getString(2131951779))) {
            display = getString(2131951797);
            internalErrProcessing = true;
        } else if (errorMsg.equals(getString(2131951780)) || errorMsg.equals(getString(2131951781))) {
            display = getString(2131951798);
            internalErrProcessing = true;
        } else if (errorMsg.equals(getString(2131951782))) {
            display = getString(2131951799);
            internalErrProcessing = true;
        } else {
            display = "";
        }
        // During key import, every error shows the same message.
        if (lastCmdSent.equals(p2peImport)) {
            display = getString(2131951800);
        }
        // An unknown code is displayed as received.
        if (display.equals("")) display = errorMsg;
        if (!errorMsg.equals(getString(2131951783))
                && !errorMsg.equals(getString(2131951773))
                && !errorMsg.equals(getString(2131951791))) {
            if (!internalErrProcessing) {
                entryMode = "";
                if (startTxnRequested) {
                    startTxnRequested = false;
                    txnOutcome = false;
                    cmdObj.listenToCardStatus();
                }
                cmdObj.displayTextWithFourLines(display, true);
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, getString(2131951728));
                LocalBroadcastManager.getInstance(BluetoothTerminalService.this).sendBroadcast(i);
                if (pullLogs) {
                    getLogs();
                }
            } else {
                startTxnRequested = false;
                txnOutcome = false;
                entryMode = "";
                if (!errorMsg.equals(getString(2131951780))) {
                    cmdObj.displayTextWithFourLines(getResources().getString(2131951842), true);
                }
                if (pullLogs) {
                    getLogs();
                }
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, getString(2131951728));
                LocalBroadcastManager.getInstance(BluetoothTerminalService.this).sendBroadcast(i);
            }
        }
        // The abort runs 1000 ms later from a Timer whose task posts to the main handler. Because
        // lastCmdSent is abort, the abort's reply restarts card status listening in onPostExecute.
        if (closeAfterFailure) {
            lastCmdSent = abort;
            Timer abortTimer = new Timer();
            initializeAbortTask(true);
            abortTimer.schedule(abortTask, 1000);
        }
    }

    private String getCardScheme(String pan) {
        String firstDigit = pan.substring(1, 2);
        int schemeId;
        if (firstDigit.equals(getString(2131951806))) {
            schemeId = 2131951739;
        } else if (firstDigit.equals(getString(2131951807))) {
            schemeId = 2131951740;
        } else if (firstDigit.equals(getString(2131951808))) {
            schemeId = 2131951741;
        } else {
            String prefix = pan.substring(1, 3);
            if (prefix.equals(getString(2131951809)) || prefix.equals(getString(2131951810))) {
                schemeId = 2131951742;
            } else if (prefix.equals(getString(2131951811))) {
                schemeId = 2131951745;
            } else if (prefix.equals(getString(2131951812)) || prefix.equals(getString(2131951813))) {
                schemeId = 2131951743;
            } else {
                schemeId = 2131951744;
            }
        }
        return getString(schemeId);
    }

    /**
     * Walks the children and grandchildren of the reply as name and value pairs. The lower-cased
     * name selects whether contactless is present, the terminal bytes or the hardware string. It
     * then requests the configurations.
     */
    private void checkDeviceInfo() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            if (mTlvParser.getFirstTag().equals(getString(2131951703))) {
                if (mTlvParser.watoto.size() > 0) {
                    for (int i = 0; i < mTlvParser.watoto.size(); i++) {
                        mTlvParser.watoto.get(i).logSets(true);
                        if (mTlvParser.watoto.get(i).watoto.size() > 0) {

                            List<TLV> t = mTlvParser.watoto.get(i).watoto;
                            for (int j = 0; j < t.size(); j++) {
                                if (t.get(j).getFirstTag().equals(getString(2131951816))) {
                                    if (D) {
                                        cmdObj.logMsg("checking DeviceInfo");
                                    }
                                    if (D) {
                                        cmdObj.logMsg(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).toLowerCase());
                                    }
                                    if (t.get(j).getHexValueForTag(getString(2131951817)) != null && D) {
                                        cmdObj.logMsg(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).toLowerCase());
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).toLowerCase()
                                            .equals(getString(2131951732))) {
                                        contactlessPresent = true;
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).toLowerCase()
                                            .equals(getString(2131951761))) {
                                        terminal = t.get(j).getValueForTag(getString(2131951817));
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).toLowerCase()
                                            .equals(getString(2131951949))) {
                                        hardware = respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).toLowerCase();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (D) {
                cmdObj.logMsg("hardware=" + hardware + " substring=" + hardware.substring(0, 3));
            }
            lastCmdSent = getConfigs;
            cmdObj.getConfigs();
        }
    }

    /**
     * Reads the serial number and the OS and MPI versions, then compares them with the required
     * versions from preferences, using the defaults given in code. It then waits for downloads,
     * pushes two files, or moves on to device info.
     */
    private void checkOSMPIVersions() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            if (mTlvParser.getFirstTag().equals(getString(2131951703))) {
                if (mTlvParser.watoto.size() > 0) {
                    for (int i = 0; i < mTlvParser.watoto.size(); i++) {
                        if (mTlvParser.watoto.get(i).getFirstTag().equals(getString(2131951721))) {
                            terminalSn = mTlvParser.watoto.get(i).getHexValueForTag(getString(2131951721));
                            List<TLV> t = mTlvParser.watoto.get(i).watoto;
                            for (int j = 0; j < t.size(); j++) {
                                if (t.get(j).getFirstTag().equals(getString(2131951816))) {
                                    if (D) {
                                        cmdObj.logMsg("DF0D value " + respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))));
                                    }
                                    if (D) {
                                        cmdObj.logMsg("DF7F value " + respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))));
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).equals(getString(2131951818))) {
                                        // Versions use '-' as separator: "1-43" becomes "1.43",
                                        // which gives 1.43. For the OS version, every character
                                        // other than a digit or '.' is also stripped, so "7-8b"
                                        // gives 7.8.
                                        mpiVersion = Float.parseFloat(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).replace('-', '.'));
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).equals(getString(2131951819))) {
                                        mpiOSVersion = Float.parseFloat(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).replace('-', '.')
                                                .replaceAll("[^\\d.]", ""));
                                    }
                                }
                            }
                        }
                    }
                }
                if (D) {
                    cmdObj.logMsg("OS version=" + mpiOSVersion + " MPI Version=" + mpiVersion);
                }
                Boolean upToDate = true;
                // mpiVersion 0 (not reported) skips the whole check, and no further command is
                // sent.
                if (mpiVersion > 0) {
                    fileTracker = new HashMap<>();
                    float requiredMPIVersion = Float.parseFloat(pesapalpos.getString(getString(2131951820), "1.43"));
                    int mpiUpdateEnabled = Integer.parseInt(pesapalpos.getString(getString(2131951897), "0"));
                    float requiredOSVersion = Float.parseFloat(pesapalpos.getString(getString(2131951821), "7.8"));
                    int osUpdateEnabled = Integer.parseInt(pesapalpos.getString(getString(2131951898), "0"));
                    float osCompanionVersion = Float.parseFloat(pesapalpos.getString(getString(2131951822), "1.4"));
                    float mpiCompanionVersion = Float.parseFloat(pesapalpos.getString(getString(2131951823), "1"));
                    // The OS update takes precedence, and the MPI update is checked only when the
                    // OS one is not needed. Each requires its enable flag to equal 1.
                    if (requiredOSVersion > mpiOSVersion && osUpdateEnabled == 1) {
                        setUpNotices(getString(2131951720));
                        upToDate = false;
                        // Both the file and its companion must be recorded in mpiTracking before
                        // anything is pushed. If either is missing, both are requested, once per
                        // downloading flag.
                        if (mpiTracking.getString(getString(2131951824) + requiredOSVersion, "").equals("")
                                || mpiTracking.getString(getString(2131951825) + osCompanionVersion, "").equals("")) {
                            if (!mpiOsDownloading) {
                                setUpNotices(getString(2131951722));
                                mpiOsDownloading = true;
                                clientComm.download(pesapalpos.getString(getString(2131951826), ""),
                                        getString(2131951824) + requiredOSVersion);
                                clientComm.download(pesapalpos.getString(getString(2131951827), ""),
                                        getString(2131951825) + osCompanionVersion);
                            }
                        } else {
                            mpiOsDownloading = false;
                            filesToPush.add(mpiTracking.getString(getString(2131951824) + requiredOSVersion, ""));
                            filesToPush.add(mpiTracking.getString(getString(2131951825) + osCompanionVersion, ""));
                            lastCmdSent = pushFile;
                            cmdObj.pushFile(filesToPush.get(0));
                        }
                    } else if (requiredMPIVersion > mpiVersion && mpiUpdateEnabled == 1) {
                        setUpNotices(getString(2131951720));
                        upToDate = false;
                        if (mpiTracking.getString(getString(2131951828) + requiredMPIVersion, "").equals("")
                                || mpiTracking.getString(getString(2131951829) + mpiCompanionVersion, "").equals("")) {
                            if (!mpiDownloading) {
                                setUpNotices(getString(2131951722));
                                mpiDownloading = true;
                                clientComm.download(pesapalpos.getString(getString(2131951830), ""),
                                        getString(2131951828) + requiredMPIVersion);
                                clientComm.download(pesapalpos.getString(getString(2131951831), ""),
                                        getString(2131951829) + mpiCompanionVersion);
                            }
                        } else {
                            mpiDownloading = false;
                            filesToPush.add(mpiTracking.getString(getString(2131951828) + requiredMPIVersion, ""));
                            filesToPush.add(mpiTracking.getString(getString(2131951829) + mpiCompanionVersion, ""));
                            lastCmdSent = pushFile;
                            cmdObj.pushFile(filesToPush.get(0));
                        }
                    }
                    // While a download flag is set, the check runs again every 10000 ms on the
                    // current respObj. Meanwhile, downloadCompleteReceiver records the paths.
                    if (!mpiDownloading && !mpiOsDownloading) {
                        if (upToDate) {
                            lastCmdSent = getDeviceInfo;
                            cmdObj.getDeviceInfo();
                        }
                    } else {
                        // wait for the downloads, then check again
                        handler.postDelayed(this::checkOSMPIVersions, 10000);
                    }
                }
            }
        }
    }

    /**
     * Reads three configuration versions and compares each with its required version from
     * preferences. For each outdated one whose files are ready, it queues the shared MPI config
     * file once plus the renamed download. Otherwise it starts the downloads.
     */
    private void checkConfigVersions() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            if (mTlvParser.getFirstTag().equals(getString(2131951703))) {
                if (mTlvParser.watoto.size() > 0) {
                    for (int i = 0; i < mTlvParser.watoto.size(); i++) {
                        if (D) {
                            cmdObj.logMsg("1st tag" + mTlvParser.watoto.get(i).getFirstTag());
                        }
                        mTlvParser.watoto.get(i).logSets(true);
                        if (mTlvParser.watoto.get(i).watoto.size() > 1) {
                            if (D) {
                                cmdObj.logMsg("Second level iteration");
                            }
                            List<TLV> t = mTlvParser.watoto.get(i).watoto;
                            for (int j = 0; j < t.size(); j++) {
                                t.get(j).logSets(true);
                                if (t.get(j).getFirstTag().equals(getString(2131951816))) {
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).equals(getString(2131951852))) {
                                        emvCfgVersion = Float.parseFloat(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).replace('-', '.'));
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).equals(getString(2131951717))) {
                                        contactlessCfgVersion = Float.parseFloat(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).replace('-', '.'));
                                    }
                                    if (respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951816))).equals(getString(2131951718))) {
                                        MPIDynamicCfgVersion = Float.parseFloat(respObj.hexToASCII(t.get(j).getHexValueForTag(getString(2131951817))).replace(getString(2131951853), "").replace('-', '.'));
                                    }
                                }
                            }
                        }
                    }
                }
                fileTracker = new HashMap<>();
                float requiredEMVCfgVersion = Float.parseFloat(pesapalpos.getString(getString(2131951848), ""));
                float requiredContactlessCfgVersion = Float.parseFloat(pesapalpos.getString(getString(2131951849), ""));
                float requiredMPICfgVersion = Float.parseFloat(pesapalpos.getString(getString(2131951850), ""));
                float requiredMPIDynamicCfgVersion = Float.parseFloat(pesapalpos.getString(getString(2131951851), ""));
                Boolean upToDate = true;
                // checks counts the outdated configs. Pushing starts only when filesToPush holds
                // more entries than that count. Two outdated and both ready gives 1 shared file +
                // 2 files = 3 > 2. Only one ready gives 1 + 1 = 2, which is not > 2, so nothing is
                // pushed yet.
                int checks = 0;
                if (emvCfgVersion > 0 || contactlessCfgVersion > 0 || MPIDynamicCfgVersion > 0) {
                    if (requiredEMVCfgVersion > emvCfgVersion) {
                        checks++;
                    }
                    if (requiredContactlessCfgVersion > contactlessCfgVersion) {
                        checks++;
                    }
                    if (requiredMPIDynamicCfgVersion > MPIDynamicCfgVersion) {
                        checks++;
                    }
                }
                // The shared MPI config file must exist next to each specific config before
                // anything is queued.
                File mpiCfgFile = new File(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                if (emvCfgVersion > 0) {
                    if (requiredEMVCfgVersion > emvCfgVersion) {
                        setUpNotices(getString(2131951720));
                        upToDate = false;
                        File emvF = new File(mpiTracking.getString(getString(2131951847) + requiredEMVCfgVersion, ""));
                        if (!mpiTracking.getString(getString(2131951847) + requiredEMVCfgVersion, "").equals("")
                                && emvF.exists()
                                && !mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")
                                && mpiCfgFile.exists()) {
                            emvDownloading = false;
                            String urlS = mpiTracking.getString(getString(2131951847) + requiredEMVCfgVersion, "");
                            String pArray[] = urlS.split("/");
                            String lastSegment = pArray[pArray.length - 1];

                            // The new name is the base name up to its first '-' plus a resource
                            // suffix. For example, a stored path ending "cfg-2-1.dat" gives "cfg"
                            // followed by the suffix.
                            String fileName = FilenameUtils.getBaseName(lastSegment).split("-")[0] + getString(2131951845);

                            File file = new File(getFilesDir(), fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            // The download is renamed within its own folder. An existing target
                            // file is kept as it is.
                            String outputPath = urlS.replace(lastSegment, fileName);
                            File outputFile = new File(outputPath);
                            if (!outputFile.exists()) {
                                emvF.renameTo(outputFile);
                            }
                            // The shared file is added only once, even when several configs are
                            // outdated.
                            if (filesToPush.size() > 0) {
                                if (!filesToPush.contains(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""))) {
                                    filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                                }
                            } else {
                                filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                            }
                            filesToPush.add(outputPath);
                        } else {
                            if (!emvDownloading) {
                                emvDownloading = true;
                                if (D) {
                                    cmdObj.logMsg(pesapalpos.getString(getString(2131951847), ""));
                                }
                                clientComm.download(pesapalpos.getString(getString(2131951847), ""),
                                        getString(2131951847) + requiredEMVCfgVersion);
                                if (mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")) {
                                    clientComm.download(pesapalpos.getString(getString(2131951837), ""),
                                            getString(2131951843) + requiredMPICfgVersion);
                                }
                            }
                        }
                    }
                }

                if (contactlessCfgVersion > 0) {
                    if (requiredContactlessCfgVersion > contactlessCfgVersion) {
                        setUpNotices(getString(2131951720));
                        upToDate = false;
                        File clessF = new File(mpiTracking.getString(getString(2131951732) + requiredContactlessCfgVersion, ""));
                        if (!mpiTracking.getString(getString(2131951732) + requiredContactlessCfgVersion, "").equals("")
                                && clessF.exists()
                                && !mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")
                                && mpiCfgFile.exists()) {
                            contactlessDownloading = false;

                            String urlS = mpiTracking.getString(getString(2131951732) + requiredContactlessCfgVersion, "");
                            String pArray[] = urlS.split("/");
                            String lastSegment = pArray[pArray.length - 1];

                            String fileName = FilenameUtils.getBaseName(lastSegment).split("-")[0] + getString(2131951845);

                            File file = new File(getFilesDir(), fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            String outputPath = urlS.replace(lastSegment, fileName);
                            File outputFile = new File(outputPath);
                            if (!outputFile.exists()) {
                                clessF.renameTo(outputFile);
                            }
                            if (filesToPush.size() > 0) {
                                if (!filesToPush.contains(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""))) {
                                    filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                                }
                            } else {
                                filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                            }
                            filesToPush.add(outputPath);
                        } else {
                            if (!contactlessDownloading) {
                                contactlessDownloading = true;
                                clientComm.download(pesapalpos.getString(getString(2131951846), ""),
                                        getString(2131951732) + requiredContactlessCfgVersion);
                                if (mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")) {
                                    clientComm.download(pesapalpos.getString(getString(2131951837), ""),
                                            getString(2131951843) + requiredMPICfgVersion);
                                }
                            }
                        }
                    }
                }

                if (MPIDynamicCfgVersion > 0) {
                    if (requiredMPIDynamicCfgVersion > MPIDynamicCfgVersion) {
                        setUpNotices(getString(2131951720));
                        upToDate = false;
                        File mpiDynamicF = new File(mpiTracking.getString(getString(2131951844) + requiredMPIDynamicCfgVersion, ""));
                        if (!mpiTracking.getString(getString(2131951844) + requiredMPIDynamicCfgVersion, "").equals("")
                                && mpiDynamicF.exists()
                                && !mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")
                                && mpiCfgFile.exists()) {
                            mpiDynamicDownloading = false;

                            String urlS = mpiTracking.getString(getString(2131951844) + requiredMPIDynamicCfgVersion, "");
                            String pArray[] = urlS.split("/");
                            String lastSegment = pArray[pArray.length - 1];

                            // Unlike the other two configs, the dynamic config keeps its full base
                            // name and is not split on '-'.
                            String fileName = FilenameUtils.getBaseName(lastSegment) + getString(2131951845);

                            File file = new File(getFilesDir(), fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            String outputPath = urlS.replace(lastSegment, fileName);
                            File outputFile = new File(outputPath);
                            if (!outputFile.exists()) {
                                mpiDynamicF.renameTo(outputFile);
                            }
                            if (filesToPush.size() > 0) {
                                if (!filesToPush.contains(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""))) {
                                    filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                                }

                            } else {
                                filesToPush.add(mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, ""));
                            }
                            filesToPush.add(outputPath);
                            if (D) {
                                cmdObj.logMsg("path:= " + outputPath);
                            }
                        } else {
                            if (!mpiDynamicDownloading) {
                                mpiDynamicDownloading = true;
                                clientComm.download(pesapalpos.getString(getString(2131951838), ""),
                                        getString(2131951844) + requiredMPIDynamicCfgVersion);
                                if (mpiTracking.getString(getString(2131951843) + requiredMPICfgVersion, "").equals("")) {
                                    clientComm.download(pesapalpos.getString(getString(2131951837), ""),
                                            getString(2131951843) + requiredMPICfgVersion);
                                }
                            }
                        }
                    }
                }

                // When the push starts, its replies go to the pushFile branch of
                // processInitResponses.
                if (filesToPush.size() > checks) {
                    lastCmdSent = pushFile;
                    cmdObj.pushFile(filesToPush.get(0));
                }
                else if (upToDate) {
                    lastCmdSent = p2pestatus;
                    cmdObj.p2pestatus();
                } else if (emvDownloading || contactlessDownloading || mpiDynamicDownloading) {
                    // wait for the downloads, then check again
                    handler.postDelayed(this::checkConfigVersions, 10000);
                }
            }

        }
    }

    /**
     * Branches on the first child's status value. One value sends p2peInitialize, whose reply asks
     * for status again. Another reads the four key files from index 0. Any other value means
     * initialization is complete: TXN_VIEW is broadcast once and the keyboard status is set.
     */
    private void checkP2PEStatus() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            mTlvParser.logSets(false);
            if (mTlvParser.watoto.get(0).getValueForTag(getString(2131951719)) != null) {
                Log.e(TAG, "confirming");
                if (mTlvParser.watoto.get(0).getHexValueForTag(getString(2131951719)).equals(getString(2131951751))) {
                    Log.e(TAG, "00");
                    lastCmdSent = p2peInitialize;
                    cmdObj.p2peInitialize();
                    setUpNotices(getString(2131951720));
                } else if (mTlvParser.watoto.get(0).getHexValueForTag(getString(2131951719)).equals(getString(2131951836))) {
                    Log.e(TAG, "01");
                    setUpNotices(getString(2131951720));
                    crtFilenames[0] = getString(2131951832);
                    crtFilenames[1] = getString(2131951833);
                    crtFilenames[2] = getString(2131951834);
                    crtFilenames[3] = getString(2131951835);
                    // Old local copies are deleted because the chunks are appended to these files
                    // by writeFileToDevice.
                    for (int i = 0; i < crtFilenames.length; i++) {
                        File file = new File(getFilesDir(), crtFilenames[i]);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    lastCmdSent = selectFileRead;
                    currFileIndex = 0;
                    cmdObj.selectFile(crtFilenames[0], false);
                } else {
                    // device has been fully initialized
                    mpiInit = false;
                    initHasHappened = true;
                    if (!txnViewCreated) {
                        Intent i = new Intent();
                        i.setAction(TXN_VIEW);
                        LocalBroadcastManager.getInstance(BluetoothTerminalService.this).sendBroadcast(i);
                        txnViewCreated = true;
                        respObj.cleanObject();
                        cmdObj.keyboardStatus(true, false, false, true);
                    }
                }
            }
            if (mTlvParser.watoto.size() > 1) {
                for (int i = 0; i < mTlvParser.watoto.size(); i++) {
                    mTlvParser.watoto.get(i).logSets(false);
                    if (mTlvParser.watoto.get(i).watoto.size() > 1) {
                        for (int j = 0; j < mTlvParser.watoto.get(i).watoto.size(); j++) {
                            mTlvParser.watoto.get(i).watoto.get(j).logSets(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * After selectFile, reads the file size (hex) and name, then starts reading in 252-byte
     * chunks. A size of "0258" gives 600 bytes.
     */
    private void getKeyFiles() {
        if (respObj.getInformationField().length > 0) {
            TLV t = new TLV(respObj.getInformationField());
            if (t.getFirstTag().equals(getString(2131951709))) {
                if (t.watoto.get(0).getValueForTag(getString(2131951710)) != null
                        && t.watoto.get(0).getValueForTag(getString(2131951710)).length > 0) {
                    currFileName = cmdObj.hexToASCII(t.watoto.get(0).getHexValueForTag(getString(2131951711)));
                    currReadFileSize = Integer.parseInt(t.watoto.get(0).getHexValueForTag(getString(2131951710)), 16);
                    currReadFileOffset = 0;
                    ibytestoread = 252;
                    lastCmdSent = readBinary;
                    cmdObj.readBinary(0, 252);
                }

            }
        }
    }

    /**
     * Reads the battery level from the first value byte as unsigned, so 0xFF gives 255. A level of
     * 5 or lower ends initialization with state 6. A level of 20 or lower shows a warning and the
     * idle image 10 s later. Otherwise the clock check comes next.
     */
    private void batteryCheck() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            if (mTlvParser.getFirstTag().equals(getString(2131951703)) &&
                    mTlvParser.watoto.get(0).getValueForTag(getString(2131951723)) != null) {
                int battLevel = respObj.byteToUnsignedInt(mTlvParser.watoto.get(0).getValueForTag(getString(2131951724))[0]);
                if (D) {
                    cmdObj.logMsg("Batt Level" + "=" + battLevel);
                }
                boolean playerConnect = mTlvParser.watoto.get(0).getValueForTag(getString(2131951723)).equals(getString(2131951764));
                if (playerConnect || battLevel <= 5) {
                    lastCmdSent = battLowMsg;
                    cmdObj.displayText(getResources().getString(2131951656));
                    connectionMonitor(6, getResources().getString(2131951656), closed);
                } else {
                    if (battLevel <= 20) {
                        cmdObj.displayText(getResources().getString(2131951917));
                        DisplayIdleTask(10000);
                    }
                    lastCmdSent = systemClockFalse;
                    cmdObj.systemClock(false);
                }
            }
        }
    }

    /**
     * Joins the device date and time values with a space, parses them with a resource format, and
     * compares the result with the phone's time. If they differ by more than 60 s either way (61 s
     * ahead or 61 s behind), the clock is set. Otherwise the terminal is reset.
     */
    private void clockCheck() {
        if (respObj.getInformationField().length > 0) {
            TLV mTlvParser = new TLV(respObj.getInformationField());
            if (mTlvParser.getFirstTag().equals(getString(2131951703)) &&
                    mTlvParser.watoto.get(0).getValueForTag(getString(2131951725)) != null
                    && mTlvParser.watoto.get(0).getValueForTag(getString(2131951726)) != null) {
                Date currentDate = Calendar.getInstance().getTime();
                SimpleDateFormat formatter = new SimpleDateFormat(getString(2131951815));
                Date deviceDate = null;
                try {
                    deviceDate = formatter.parse(mTlvParser.watoto.get(0).getHexValueForTag(getString(2131951726))
                            + " " + mTlvParser.watoto.get(0).getHexValueForTag(getString(2131951725)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long difference = deviceDate.getTime() - currentDate.getTime();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
                if (seconds > 60 || seconds < -60) {
                    lastCmdSent = systemClockTrue;
                    cmdObj.systemClock(true);
                } else {
                    lastCmdSent = resetDeviceFalse;
                    cmdObj.resetPED(false);
                }
            }
        } else if (lastCmdSent.equals(systemClockTrue)) {
            lastCmdSent = systemClockFalse;
            cmdObj.systemClock(false);
        }
    }

    /**
     * The task runs on the Timer thread, so its work is posted to the main handler. With cancelTxn
     * true, the next TXN_INIT reconnects.
     */
    public void initializeTimerTask(boolean cancelTxn) {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (D) {
                    cmdObj.logMsg("timerTask run 1");
                }
                handler.post(() -> {
                    if (cancelTxn) {
                        disconnectedAfterTxn = true;
                    }
                    lastCmdSent = checkBatt_sleep;
                    cmdObj.checkBatt(true);
                    if (D) {
                        cmdObj.logMsg("checkBatt_sleep called");
                    }
                });
            }
        };
    }


    /**
     * Shows the idle image after delay ms on the calling thread's looper. The choice between the
     * two images needs hardware.
     */
    public void DisplayIdleTask(int delay) {
        new Handler().postDelayed(() -> {
            if (hardware.substring(0, 3).equals(getString(2131951947))) {
                cmdObj.displayImage(getString(2131951948), false);
            } else {
                cmdObj.displayImage(getString(2131951701), false);
            }

        }, delay);
    }


    public void DisconnectTask(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cmdObj.checkBatt(true);
            }
        }, delay);
    }


    /**
     * After the delay, compares terminalLastUsed (written by TxnInitEvent as yyyy-MM-dd H:m) with
     * the current time to the minute. For example, last use at 9:10 and now 9:40 on the same day
     * gives diffMins 30. A parse failure, such as an empty value before the first transaction,
     * gives 0.
     */
    public void SleepTerminalTask(boolean cancelTxn, int delay) {
        new Handler().postDelayed(() -> {
            String tmString = pesapalpos.getString(terminalLastUsed, "");
            Calendar currentCal = Calendar.getInstance();
            long diffMins;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);
            try {
                Date pDate = formatter.parse(tmString);
                Date cDate = formatter.parse(formatter.format(currentCal.getTime()));
                diffMins = (cDate.getTime() - pDate.getTime()) / 60000;
            } catch (ParseException e) {
                if (D) {
                    cmdObj.logMsg(e.getMessage());
                }
                diffMins = 0;
            }
            if (D) {
                cmdObj.logMsg("diffmins" + " =" + diffMins);
            }
            // The battery check with sleep is sent only when diffMins reaches
            // DateUtils.defaultDays.
            if (diffMins >= DateUtils.defaultDays) {
                if (cancelTxn) {
                    disconnectedAfterTxn = true;
                }
                lastCmdSent = checkBatt_sleep;
                cmdObj.checkBatt(true);
                if (D) {
                    cmdObj.logMsg("checkBatt_sleep called");
                }
            }

        }, delay);
    }

    /**
     * Creates Command, the response holder, the preferences, BluetoothService (with this as its
     * callback) and APIClient. mpiInit true sends the first replies to initialization.
     */
    private void houseSetup() {
        cmdObj = new Command(this.getApplicationContext());
        respObj = new APDUResponse();
        pesapalpos = Preferences.getPreferences();
        cmdObj.btService = new BluetoothService(this, this);
        clientComm = new APIClient(pesapalpos, BluetoothTerminalService.this, getApplicationContext());
        mNM = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mpiInit = true;
        entryMode = "";

        if (D) {
            cmdObj.logMsg(getString(2131951839));
        }

        // Guarded so the receivers are registered once, which matches the single unregister in
        // onDestroy.
        if (commandReceiver == null) {
            if (D) {
                Log.v(TAG, getString(2131951840));
            }
            commandReceiver = new IncomingCallServiceReceiver();

            IntentFilter commandIntentsFilter = new IntentFilter();
            // An action missing from this filter never reaches IncomingCallServiceReceiver, so a
            // new command needs both an entry here and a branch there.
            commandIntentsFilter.addAction(RECEIVE_RESPONSE);
            commandIntentsFilter.addAction(MPI_INIT);
            commandIntentsFilter.addAction(TXN_INIT);
            commandIntentsFilter.addAction(DISPLAY_IDLE);
            commandIntentsFilter.addAction(RECONNECT);
            commandIntentsFilter.addAction(INIT_DOWNLOAD);
            commandIntentsFilter.addAction(INIT_FAILED);
            commandIntentsFilter.addAction(INIT_REBOOT);
            commandIntentsFilter.addAction(INIT_RECHARGE);
            commandIntentsFilter.addAction(INIT_SUCCESS);
            commandIntentsFilter.addAction(INIT_UPDATE);
            commandIntentsFilter.addAction(CONNECTION_LOST);
            commandIntentsFilter.addAction(chargePartialAmount);
            commandIntentsFilter.addAction(declineDiscount);
            commandIntentsFilter.addAction(acceptDiscount);
            commandIntentsFilter.addAction(signatureAccepted);
            commandIntentsFilter.addAction(signatureDeclined);
            commandIntentsFilter.addAction(REVERSE_AUTH);
            commandIntentsFilter.addAction(CONNECT);
            commandIntentsFilter.addAction(REVERSE_TO_PAN);
            commandIntentsFilter.addAction(sendReceipt);
            commandIntentsFilter.addAction(fcmTokenReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    commandReceiver, commandIntentsFilter);
            // Download completion is a system broadcast, so it uses the context's registerReceiver
            // rather than LocalBroadcastManager.
            registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
        }
    }


    /**
     * Asks the backend for a new session. TxnInitEvent receives the id and stores it under
     * TXNSESSIONID. The login token must already be present.
     */
    public void initTxn() {
        String[] initFields = {Preferences.getLoginResponse().getData().getToken(), currency};
        clientComm.sendTxnRequest(initFields, APIClient.txnInitService);
    }

    /**
     * Timer runs the task on its own thread, so the abort is posted to the main handler.
     */
    public void initializeAbortTask(boolean cardStatus) {
        abortTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> cmdObj.abort());
            }
        };
    }


    /**
     * Continues key injection after each push reply. It resumes at currFileIndex in keysDol's
     * parallel tagList and valList, remembers the latest file name tag, pushes the next data tag
     * and stops. For tags [nameA, dataA, nameB, dataB], the first push is done by injectKeys(TLV).
     * This call pushes B, reaches index 4 and sends p2peImport at once.
     */
    public void injectKeys() {
        // Continues only when the reply's first tag matches and tlvList is not empty.
        if (!new TLV(respObj.getInformationField()).getFirstTag().equals(getString(2131951703)) || tlvList.size() <= 0) {
            return;
        }
        keysDol = tlvList.get(0);
        String fileName = "";
        while (currFileIndex < keysDol.tagList.size()) {
            byte[] currTag = keysDol.tagList.get(currFileIndex);
            byte[] currData = keysDol.valList.get(currFileIndex);
            if (cmdObj.byteToHex(currTag).equals(getString(2131951711))) {
                fileName = cmdObj.hexToASCII(cmdObj.byteToHex(currData));
                currFileIndex++;
            } else if (cmdObj.byteToHex(currTag).equals(getString(2131951753))) {
                lastCmdSent = InjectFile;
                if (!fileName.equals("") && currData.length > 0) {
                    cmdObj.pushFileTLVDol(fileName, currData);
                }
                currFileIndex++;
                break;
            }
        }
        if (currFileIndex >= keysDol.tagList.size()) {
            mpiInit = true;
            initHasHappened = true;
            lastCmdSent = p2peImport;
            connectionMonitor(3, getString(2131951754), UPDATEPROGRESS);
            cmdObj.p2peImport();
        }
    }


    /**
     * Entry point from RKIResponseEvent. It keeps the children, starts at index 0 and pushes the
     * first file. An empty key list pulls logs instead.
     */
    public void injectKeys(TLV t) {
        tlvList = t.watoto;
        if (tlvList.size() > 0) {
            keysDol = tlvList.get(0);
            currFileIndex = 0;
            String fileName = "";
            while (currFileIndex < keysDol.tagList.size()) {
                byte[] currTag = keysDol.tagList.get(currFileIndex);
                byte[] currData = keysDol.valList.get(currFileIndex);
                if (cmdObj.byteToHex(currTag).equals(getString(2131951711))) {
                    fileName = cmdObj.hexToASCII(cmdObj.byteToHex(currData));
                    currFileIndex++;
                } else if (cmdObj.byteToHex(currTag).equals(getString(2131951753))) {
                    lastCmdSent = InjectFile;
                    if (!fileName.equals("") && currData.length > 0) {
                        cmdObj.pushFileTLVDol(fileName, currData);
                    }
                    currFileIndex++;
                    break;
                }
            }
        } else {
            getLogs();
        }
    }


    /**
     * Builds one template holding, for each local file that exists, a name tag with its name bytes
     * and a data tag with its contents. Missing files are skipped, and the result is returned as
     * hex.
     */
    public String filesDOL(String[] files) {
        TLVBuilder builder = new TLVBuilder(getString(2131951702));
        for (int i = 0; i < files.length; i++) {
            File file = new File(getFilesDir(), files[i]);
            if (file.exists()) {
                try
                {
                    BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));
                    byte data[] = new byte[fin.available()];
                    fin.read(data, 0, fin.available());
                    builder.append(getString(2131951711), files[i].getBytes());
                    builder.append(getString(2131951753), data);
                }
                catch (IOException e) {
                }
            }
        }
        return builder.getTLVHex();
    }

    /**
     * Single channel for link and progress updates to the screens: one bt_after_connect broadcast
     * carries the state number, the display text and an action marker.
     */
    public void connectionMonitor(int state, String display, String action) {
        Intent intent = new Intent();
        intent.setAction(bt_after_connect);
        intent.putExtra(status, state);
        intent.putExtra(BluetoothTerminalService.action, action);
        intent.putExtra(message, display);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Tests only the first digit: 4, 5 or 2 gives true. So "5123" is supported and "3712" is not.
     */
    private boolean isSupportedCard(String pan) {
        String firstDigit = pan.substring(0, 1);

        return firstDigit.equals("4") || firstDigit.equals("5") || firstDigit.equals("2");

    }

    /**
     * Reverses the amount under the stored session id with empty tags. Double.toString sends 10.5
     * as "10.5", and the reply reaches AuthReverseResponseProcessor.
     */
    public void reverseAuth(double amount) {
        cmdObj.displayText(getString(2131951700));
        String[] reverseFields = {Double.toString(amount), pesapalpos.getString(TXNSESSIONID, ""), ""};
        clientComm.sendTxnRequest(reverseFields, APIClient.authReverseService);
    }

    /**
     * Reads the session id from a SharedPreferences file opened here by name. Tags are sent only
     * for one entry mode, and an empty string otherwise.
     */
    public void reverseAuthWithTags(double amount, String tags) {
        SharedPreferences pref = getSharedPreferences(PESAPALPOS, Context.MODE_PRIVATE);
        String e3Tags = !entryMode.equals(getString(2131951733)) ? "" : tags;

        String[] reverseFields = {Double.toString(amount), pref.getString(TXNSESSIONID, ""), e3Tags};
        clientComm.sendTxnRequest(reverseFields, APIClient.authReverseService);
    }

    /**
     * Sets partialAuthReversing, broadcasts txnStatus, then reverses the full AuthAmount.
     * AuthReverseResponseProcessor clears the flag.
     */
    public void partialAuthReversal() {

        Intent i = new Intent();
        i.setAction(txnStatus);
        partialAuthReversing = true;
        i.putExtra(status, getString(2131951729));
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        cmdObj.displayText(getString(2131951700));
        reverseAuth(AuthAmount);
    }

    /**
     * Turns the backend answer into the terminal's continue data. The response code tag comes from
     * the backend or a default chosen by whether the code is authorized. For authorized codes it
     * also stores AuthAmount and authCode and copies selected tags from emvData, with a default
     * for one tag.
     */
    public void continueTxn(TxnResponse2.TxnData txnData) {
        TLVBuilder tlvBuilder = new TLVBuilder(getString(2131951702));
        authDecision = "";
        authCode = "";
        transactionId = "";
        reasonCode = txnData.code.trim();
        if (txnData.responseCode != null) {
            responseCode = txnData.responseCode;
            tlvBuilder.append(getString(2131951752), cmdObj.hexToBytes(cmdObj.asHex(txnData.responseCode.trim())));
        }
        if (!reasonCode.equals(getString(2131951727)) && !reasonCode.equals(getString(2131951738))) {
            if (txnData.responseCode == null) {
                tlvBuilder.append(getString(2131951752), cmdObj.hexToBytes(cmdObj.asHex(getString(2131951750))));
            }
        } else {
            // Authorized codes update the stored CardTxn record and set AuthAmount, which
            // templateE3 and the reversals rely on later.
            new CardTxn(this).updateTxn(pesapalpos.getString(TXNSESSIONID, ""), reasonCode);
            AuthAmount = Double.parseDouble(txnData.amount);
            authCode = txnData.authCode;
            authDecision = txnData.code.trim();
            if (txnData.responseCode == null) {
                tlvBuilder.append(getString(2131951752), cmdObj.hexToBytes(cmdObj.asHex(getString(2131951751))));
            }
            if (txnData.emvData != null) {
                TLV emvTags = new TLV(tlvBuilder.hexToBytes(txnData.emvData));
                emvTags.logSets(false);
                if (emvTags.getValueForTag(getString(2131951749)) != null) {
                    tlvBuilder.append(getString(2131951749), emvTags.getValueForTag(getString(2131951749)));
                } else {
                    tlvBuilder.append(getString(2131951749), cmdObj.hexToBytes(getString(2131951868)));
                }
                if (emvTags.getValueForTag(getString(2131951766)) != null) {
                    tlvBuilder.append(getString(2131951766), emvTags.getValueForTag(getString(2131951766)));
                }
                if (emvTags.getValueForTag(getString(2131951767)) != null) {
                    tlvBuilder.append(getString(2131951767), emvTags.getValueForTag(getString(2131951767)));
                }
            }
        }
        lastCmdSent = continueTxnFlag;
        cmdObj.continueTxn(tlvBuilder.getTLVBytes());
    }

    public void DoSendReceipt(String txnsessionId, String sent) {
        clientComm.sendReceiptRequest(txnsessionId,
                sent);
    }



    /**
     * Log pull driven by lastCmdSent. It stops logging (Archive), selects the log file, reads it
     * in chunks appended to a time-named file, then uploads it and turns logging back on.
     * onPostExecute sends each reply back here while lastCmdSent is one of those markers.
     */
    public void getLogs() {
        String fileName = getString(2131951801);
        String logtxnfile = new SimpleDateFormat(getString(2131951891)).format(new Date()) + getString(2131951892);
        if (lastCmdSent.equals(Archive)) {
            lastCmdSent = selectLogFileRead;
            currFileIndex = 0;
            cmdObj.selectFile(fileName, false);
        } else if (lastCmdSent.equals(selectLogFileRead)) {
            if (respObj.getInformationField().length > 0) {
                TLV t = new TLV(respObj.getInformationField());
                if (t.getFirstTag().equals(getString(2131951709))) {
                    if (t.watoto.get(0).getValueForTag(getString(2131951710)) != null) {
                        currFileName = cmdObj.hexToASCII(t.watoto.get(0).getHexValueForTag(getString(2131951711)));
                        // An empty size value keeps the previous currReadFileSize.
                        if (t.watoto.get(0).getHexValueForTag(getString(2131951710)).length() > 0) {
                            currReadFileSize = Integer.parseInt(t.watoto.get(0).getHexValueForTag(getString(2131951710)), 16);
                        }
                        currReadFileOffset = 0;
                        ibytestoread = 252;
                        lastCmdSent = readLogBinary;
                        cmdObj.readBinary(0, 252);
                    }
                }
            }
        } else if (lastCmdSent.equals(readLogBinary)) {
            writeFileToDevice(logtxnfile, respObj.getInformationField(), true);
            currReadFileOffset += respObj.getInformationField().length;
            // An empty chunk also ends the read, so reading stops even if the size was not
            // reached.
            if (currReadFileOffset < currReadFileSize && respObj.getInformationField().length > 0) {
                if ((currReadFileSize - currReadFileOffset) < ibytestoread) {
                    this.ibytestoread = currReadFileSize - currReadFileOffset;
                }
                cmdObj.readBinary(currReadFileOffset, ibytestoread);
            } else {
                // log read completely: upload it and restart system logging
                respObj.cleanObject();
                clientComm.sendMPILogRequest(logtxnfile, terminalSn, Preferences.getLoginResponse().getData().getToken());
                lastCmdSent = systemLogTrue;
                cmdObj.systemLog(true);
            }
        } else {
            lastCmdSent = Archive;
            cmdObj.systemLog(false);
        }
    }

    /**
     * Appends bytes to a file in the external files directory (logs) or the internal one. A name
     * that resolves outside the directory is not written.
     */
    public void writeFileToDevice(String fileName, byte[] mData, boolean externally) {
        File dir = externally ? getExternalFilesDir(null) : getFilesDir();
        File file = new File(dir, fileName);
        try {
            if (!isInsideDir(dir, file)) {
                return;
            }
            OutputStream out = new FileOutputStream(file, true);
            out.write(mData);
            out.close();
        } catch (IOException e) {
        }
    }


    /**
     * Canonical paths resolve ".." and links, and the added separator stops a sibling such as
     * "files2" passing as inside "files". Name "../x" under /data/files resolves to /data/x, which
     * does not start with /data/files/.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    public void closeNotification() {
        mNM.cancel(NOTIFICATION);
    }

    /**
     * Backend errors go through errorHandling without pulling logs or scheduling an abort.
     */
    @Override
    public void APIErrorReporting(String errorMessage) {
        errorHandling(errorMessage, false);
    }

    /**
     * Stores the session id and the last-used time (format yyyy-MM-dd H:m, read back by
     * SleepTerminalTask). It then saves a CardTxn with the amount in major units, so amountStr
     * "1050" gives 10.5.
     */
    @Override
    public void TxnInitEvent(String sessionId) {
        SharedPreferences.Editor prefEdit = pesapalpos.edit();
        prefEdit.putString(TXNSESSIONID, sessionId);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);
        prefEdit.putString(terminalLastUsed, sdf.format(c.getTime()));
        prefEdit.commit();
        CardTxn obj = new CardTxn(this);
        obj.txnId = sessionId;
        obj.status = getString(2131951909);
        obj.amount = Double.parseDouble(amountStr) / 100;
        obj.currency = currency;
        obj.Save();
    }

    /**
     * Routes backend replies by request type. Only txnRequestService replies update the static
     * receipt.
     */
    @Override
    public void TxnResponseEvent(TxnResponse2 response, String requestType) {
        if (requestType.equals(APIClient.txnRequestService)) {
            String rcptString = response.rcpt;
            Log.e(TAG, "Response_rct is " + rcptString);
            if (rcptString != null) {
                receipt = response.rcpt;
            }
            AuthResponseProcessor(response);
        }

        if (requestType.equals(APIClient.txnStatusService)) {
            TxnStatusResponseProcessor(response);
        }

        if (requestType.equals(APIClient.txnCompleteService)) {
            CaptureResponseProcessor(response);
        }

        if (requestType.equals(APIClient.authReverseService)) {
            AuthReverseResponseProcessor(response);
        }
    }

    /**
     * Any code other than one resource code continues the payment. Swipe entries complete on the
     * phone, and chip or contactless entries go back to the terminal through continueTxn. That
     * code ends in errorHandling, with a delayed abort for non-swipe entries. A failed or empty
     * reply queries the status with the auth marker.
     */
    public void AuthResponseProcessor(TxnResponse2 response) {
        if (response.status && response.data != null) {
            if (!response.data.code.equals(getString(2131951746)))
            {
                if (entryMode.equals(getString(2131951734))) {
                    completeSwipeTxn(response.data);
                } else {
                    continueTxn(response.data);
                }
            } else {
                if (response.data.code.equals(getString(2131951910))) {
                    if (entryMode.equals(getString(2131951734))) {
                        errorHandling(getString(2131951911), false);
                    } else {
                        errorHandling(getString(2131951911), false, true);
                    }
                } else {
                    if (entryMode.equals(getString(2131951734))) {
                        errorHandling(getString(2131951673), false);
                    } else {
                        errorHandling(getString(2131951658), false, true);
                    }
                }
            }
        } else {
            checkStatus(getString(2131951755));
        }
    }

    /**
     * Codes other than the two authorized ones complete the reversal and clear the transaction
     * state. An authorized code does nothing here. A failed reply queries the status with the
     * reversal marker.
     */
    public void AuthReverseResponseProcessor(TxnResponse2 response) {
        if (response.status && response.data != null) {
            if (!response.data.code.equals(getString(2131951727))
                    && !response.data.code.equals(getString(2131951738))) {
                new CardTxn(this)
                        .updateTxn(pesapalpos.getString(TXNSESSIONID, ""), response.data.code);
                txnOutcome = true;
                cmdObj.displayText(getResources().getString(2131951663));
                startTxnRequested = false;
                cmdObj.listenToCardStatus();
                AuthAmount = 0;
                transactionId = "";
                authCode = "";
                authDecision = "";
                partialAuthReversing = false;
                Intent i = new Intent();
                i.setAction(txnStatus);
                i.putExtra(status, response.data.code);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }
        } else {
            checkStatus(getString(2131951700));
        }
    }

    /**
     * A failed or empty capture reply queries the status with the capture marker.
     */
    public void CaptureResponseProcessor(TxnResponse2 response) {
        if (response.status && response.data != null) {
            if (entryMode.equals(getString(2131951734))) {
                completeSwipeTxn(response.data);
            } else {
                completeEMVTxn(response.data, response.rcpt);
            }
        } else {
            checkStatus(getString(2131951756));
        }
    }

    /**
     * statusCheckCaller says which request the status reply stands in for. An auth or reversal
     * caller replays data as an auth reply. A capture caller completes the sale. Other callers are
     * ignored. Without data, the CardTxn is marked failed and errorHandling runs; for swipe
     * entries it runs without the delayed abort.
     */
    public void TxnStatusResponseProcessor(TxnResponse2 response) {
        if (response.status) {
            if (statusCheckCaller.equals(getString(2131951755))
                    || statusCheckCaller.equals(getString(2131951700))) {
                if (response.data != null) {
                    if (entryMode.equals(getString(2131951734))) {
                        completeSwipeTxn(response.data);
                    } else {
                        continueTxn(response.data);
                    }
                    return;
                }
                new CardTxn(this)
                        .updateTxn(pesapalpos.getString(TXNSESSIONID, ""), getString(2131951728));
                if (entryMode.equals(getString(2131951734))) {
                    errorHandling(getString(2131951673), false);
                    return;
                }
            } else {
                if (!statusCheckCaller.equals(getString(2131951756))) {
                    return;
                }
                if (response.data != null) {
                    completeEMVTxn(response.data, response.rcpt);
                    return;
                }
                new CardTxn(this)
                        .updateTxn(pesapalpos.getString(TXNSESSIONID, ""), getString(2131951728));
            }
        } else {
            new CardTxn(this)
                    .updateTxn(pesapalpos.getString(TXNSESSIONID, ""), getString(2131951728));
            if (entryMode.equals(getString(2131951734))) {
                errorHandling(getString(2131951673), false);
                return;
            }
        }
        errorHandling(getString(2131951658), false, true);
    }

    /**
     * An approved capture takes AuthAmount from capturedAmount and broadcasts it with two decimals
     * (HALF_UP), cut to 13 characters, so "10.5" becomes "10.50". Any other code reverses the
     * authorization.
     */
    public void completeEMVTxn(TxnResponse2.TxnData txnData, String rcpt) {
        startTxnRequested = false;
        txnOutcome = true;
        entryMode = "";
        DF28 = 0;
        if (txnData.code.trim().equals(getString(2131951727))) {
            transactionId = "";
            authCode = "";
            authDecision = "";
            reasonCode = "";
            cmdObj.displayText(getResources().getString(2131951662));
            cmdObj.listenToCardStatus();
            Intent i = new Intent();
            i.setAction(txnStatus);
            AuthAmount = Double.parseDouble(txnData.capturedAmount.trim());
            i.putExtra(status, txnData.code.trim());
            String authAmount = new BigDecimal(AuthAmount).setScale(2, RoundingMode.HALF_UP).toString();
            i.putExtra(authAmountStr, authAmount.length() > 13 ? authAmount.substring(0, 13) : authAmount);
            i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));

            new CardTxn(this)
                    .updateTxn(pesapalpos.getString(TXNSESSIONID, ""), txnData.code.trim(), txnData.capturedAmount.trim());
            SharedPreferences.Editor prefEdit = pesapalpos.edit();
            prefEdit.putString(TXNSESSIONID, "");
            prefEdit.commit();
            AuthAmount = 0;
            respObj.cleanObject();
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        } else {
            reverseAuth(AuthAmount);
        }

    }

    /**
     * Completes a swipe payment on the phone. Authorized codes store the amount and receipt, then
     * lead to a partial-auth prompt, a tip question, a signatureAlert, or a capture. Other codes
     * mark the CardTxn failed and broadcast failure.
     */
    public void completeSwipeTxn(TxnResponse2.TxnData txnData) {
        SharedPreferences pref = getSharedPreferences(PESAPALPOS, Context.MODE_PRIVATE);
        e3Data = "";
        authDecision = "";
        authCode = "";
        transactionId = "";
        Intent i;
        reasonCode = txnData.code.trim();
        if (reasonCode.equals(getString(2131951727)) || reasonCode.equals(getString(2131951738))) {
            new CardTxn(this).updateTxn(pesapalpos.getString(TXNSESSIONID, ""), reasonCode);
            AuthAmount = Double.parseDouble(txnData.amount);
            authCode = txnData.receiptNumber;
            authDecision = txnData.code.trim();
            receiptNumber = txnData.receiptNumber;
            // For example, amountStr "1050" (10.50) with AuthAmount 8.0 and the partial code
            // broadcasts partialAuth with "8.0".
            if (Double.parseDouble(amountStr) / 100 > AuthAmount && reasonCode.equals(getString(2131951738))) {
                i = new Intent();
                i.setAction(partialAuth);
                String authAmount = "" + AuthAmount;
                i.putExtra(AMOUNT, authAmount);
                cmdObj.displayText(getString(2131951677) + currency + " " + authAmount + getString(2131951644));
            } else {
                boolean tip = false;
                if (pref.getString(prefrestaurant, "").equals(getString(2131951747)) &&
                        reasonCode.equals(getString(2131951738))) {
                    // ask for the tip
                    if (tipAmount >= 1) {
                        lastCmdSent = confirmTip;
                        e3Data = null;
                        DecimalFormat twoDForm = new DecimalFormat(getString(2131951748));
                        cmdObj.displayText(getResources().getString(2131951661) + "\n "
                                + currency + " " + twoDForm.format(tipAmount) + "?");
                        return;
                    }
                    tip = true;
                } else if (reasonCode.equals(getString(2131951727))) {
                    i = new Intent();
                    i.setAction(signatureAlert);
                    i.putExtra(txnId, pesapalpos.getString(TXNSESSIONID, ""));
                    cmdObj.displayText(getString(2131951958));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    SharedPreferences.Editor prefEditor = pref.edit();
                    prefEditor.putString(TXNSESSIONID, "");
                    prefEditor.commit();
                    return;
                }
                captureRestaurant(tip);
                return;
            }

        } else {
            transactionId = "";
            authCode = "";
            authDecision = "";
            AuthAmount = 0;
            new CardTxn(this).updateTxn(pesapalpos.getString(TXNSESSIONID, ""), getString(2131951728));
            SharedPreferences.Editor prefEditor = pesapalpos.edit();
            prefEditor.putString(TXNSESSIONID, "");
            prefEditor.commit();
            i = new Intent();
            i.setAction(txnStatus);
            i.putExtra(status, getString(2131951728));
            if (txnData.message != null && txnData.message.length() > 1) {
                cmdObj.displayText(txnData.message.trim());
            }

        }
        // Only the partial-auth and failure paths reach this broadcast, and i is assigned on both.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Records the caller before sending, so TxnStatusResponseProcessor knows how to use the reply.
     */
    public void checkStatus(String type) {
        statusCheckCaller = type;
        String[] statusFields = {pesapalpos.getString(TXNSESSIONID, ""), type};
        clientComm.sendTxnRequest(statusFields, APIClient.txnStatusService);
    }

    /**
     * Only a failure of txnInitService is reported. A payment in progress is stopped on the phone
     * side, and card status is re-armed.
     */
    @Override
    public void AuthenticationFailed(String requestType) {
        if (requestType.equals(APIClient.txnInitService)) {
            Intent i = new Intent();
            i.setAction(authFailed);
            i.putExtra(message, getString(2131951916));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            if (startTxnRequested) {
                if (hardware.substring(0, 3).equals(getString(2131951947))) {
                    cmdObj.displayImage(getString(2131951948), false);
                } else {
                    cmdObj.displayImage(getString(2131951701), false);
                }
                startTxnRequested = false;
                txnOutcome = true;
                entryMode = "";
                cmdObj.listenToCardStatus();
            }
        }
    }

    /**
     * A discount other than "0" is stored, and the screens are asked to confirm it (acceptDiscount
     * or declineDiscount, leading to templateE4AfterDiscount). Otherwise the payment continues at
     * once without a discount.
     */
    @Override
    public void CampaignResponseEvent(MessageStatus campaignStatus) {
        boolean cancel = true;
        if (campaignStatus.status && !campaignStatus.discount.equals("0")) {
            discountAmount = Double.parseDouble(campaignStatus.discount);
            Intent i = new Intent();
            i.setAction(discountAlert);
            BigDecimal result = new BigDecimal(discountAmount).setScale(2, RoundingMode.HALF_UP);
            String authAmount = result.toString();
            i.putExtra(AMOUNT, authAmount);
            cmdObj.displayText(getString(2131951864) + " " + currency + " " + authAmount);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            cancel = false;
        }
        if (cancel) {
            templateE4AfterDiscount(false);
        }
    }

    /**
     * States 0, 1, 4 and 5 clean the connection objects, report the state and remove the
     * notification. State 2 reports connecting. State 3 shows the notification. Other values are
     * ignored.
     */
    @Override
    public void blueToothState(int state) {
        switch (state) {
            case 0:
                cmdObj.btService.cleanConnectionObjects();
                connectionMonitor(0, getString(2131951668),
                        closed);
                break;
            case 1:
                cmdObj.btService.cleanConnectionObjects();
                connectionMonitor(1, getString(2131951667),
                        reconnect);
                break;
            case 2:
                connectionMonitor(2, getString(2131951666),
                        connecting);
                return;
            case 3:
                showNotification();
                return;
            case 4:
                cmdObj.btService.cleanConnectionObjects();
                connectionMonitor(4, getString(2131951668),
                        closed);
                break;
            case 5:
                cmdObj.btService.cleanConnectionObjects();
                connectionMonitor(5, getString(2131951667),
                        closed);
                break;
            default:
                return;
        }
        closeNotification();
    }

    @Override
    public void MPILogResponseEvent(MessageResponse response) {}

    /**
     * The backend's key data is parsed, and injection starts with its first file.
     */
    @Override
    public void RKIResponseEvent(ResultResponse resultResponse) {
        TLV tlv = respObj.getObj(resultResponse.data);
        injectKeys(tlv);
    }

    @Override
    public void SignatureResponseEvent() {
        CompleteAfterSignature();
    }

    /**
     * Stops a payment in progress on the phone side: idle image, state reset, card status
     * re-armed, logs pulled.
     */
    @Override
    public void networkIssuesAlert() {
        Intent i = new Intent();
        i.setAction(networkStatus);
        i.putExtra(message, getString(2131951664));
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        if (startTxnRequested) {
            if (hardware.substring(0, 3).equals(getString(2131951947))) {
                cmdObj.displayImage(getString(2131951948), false);
            } else {
                cmdObj.displayImage(getString(2131951701), false);
            }
            startTxnRequested = false;
            txnOutcome = true;
            entryMode = "";
            cmdObj.listenToCardStatus();
            getLogs();
        }
    }

    /**
     * With a request type, a txnInitService failure also aborts the terminal command, even when no
     * payment was flagged.
     */
    @Override
    public void networkIssuesAlert(String requestType) {
        Intent i = new Intent();
        i.setAction(networkStatus);
        i.putExtra(message, getString(2131951664));
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        if (startTxnRequested) {
            if (hardware.substring(0, 3).equals(getString(2131951947))) {
                cmdObj.displayImage(getString(2131951948), false);
            } else {
                cmdObj.displayImage(getString(2131951701), false);
            }
            startTxnRequested = false;
            txnOutcome = true;
            entryMode = "";
            cmdObj.listenToCardStatus();
            getLogs();
        }
        if (requestType.equals(APIClient.txnInitService)) {
            if (hardware.substring(0, 3).equals(getString(2131951947))) {
                cmdObj.displayImage(getString(2131951948), false);
            } else {
                cmdObj.displayImage(getString(2131951701), false);
            }
            startTxnRequested = false;
            txnOutcome = true;
            entryMode = "";
            cmdObj.abort();
        }
    }


    /**
     * Parses one packet off the main thread. PCB 0x01 or 0x41 means more packets follow, and bit
     * 0x40 marks a solicited reply. If a second packet follows in the buffer, the first is stored
     * in respObj here and the second is returned.
     */
    public class ResponseProcessingTask extends AsyncTask<byte[], String, ResponsePackage> {

        @Override
        public ResponsePackage doInBackground(byte[]... responses) {
            MiuraAPDU m = new MiuraAPDU();
            byte pcb, len;
            int dataLength;
            pcb = responses[0][1];
            len = responses[0][2];
            if (!m.isCorrectResp(responses[0][0], pcb, len)) {
                return null;
            }
            ResponsePackage r = new ResponsePackage();
            dataLength = len & 0xff;
            r.dataLength = dataLength;
            // The raw packet is the 3-byte header, then the data, then the LRC, and the info field
            // starts at offset 3. len 0x02 gives 6 raw bytes, with the info field at bytes 3 and
            // 4.
            r.rawDataReceived = m.subbytes(responses[0], 0, (4 + dataLength));
            r.expectMorePcts = (pcb == (byte) 0x01 || pcb == (byte) 0x41);
            r.isSolicited = (pcb & 0x40) == (byte) 0x40;
            r.dataInfoField = m.subbytes(r.rawDataReceived, 3, r.dataLength);
            // a second packet may follow in the same buffer
            if (r.expectMorePcts && responses[0].length > r.rawDataReceived.length) {
                int nextOffset = r.rawDataReceived.length;
                pcb = responses[0][nextOffset + 1];
                len = responses[0][nextOffset + 2];
                if (m.isCorrectResp(responses[0][nextOffset], pcb, len)) {
                    respObj.setRespPackage(r);
                    r = new ResponsePackage();
                    dataLength = len & 0xff;
                    r.dataLength = dataLength;
                    r.rawDataReceived = m.subbytes(responses[0], nextOffset, (4 + dataLength));
                    r.expectMorePcts = (pcb == (byte) 0x01 || pcb == (byte) 0x41);
                    r.isSolicited = (pcb & 0x40) == (byte) 0x40;
                    r.dataInfoField = m.subbytes(r.rawDataReceived, 3, r.dataLength);
                }
            }
            return r;
        }

        @Override
        public void onCancelled() {

        }

        /**
         * Main-thread router. It stores the package in respObj, then decides by lastCmdSent and
         * the init flags which handler reads it.
         */
        @Override
        public void onPostExecute(ResponsePackage objRespPackage) {
            if (objRespPackage != null)
            {
                respObj.setRespPackage(objRespPackage);
                // While a log pull is running, every reply goes to getLogs.
                if (lastCmdSent.equals(Archive)
                        || lastCmdSent.equals(selectLogFileRead) || lastCmdSent.equals(readLogBinary)) {
                    getLogs();
                } else {
                    // The first packet after a reconnect restarts the payment with a reset,
                    // whatever the packet holds.
                    if (reconnectedAfterTxn) {
                        startTxnRequested = true;
                        p2peStatusCalled = true;
                        iccreaderrors = 0;
                        disconnectedAfterTxn = false;
                        reconnectedAfterTxn = false;
                        lastCmdSent = resetPED;
                        cmdObj.resetPED(false);
                        return;
                    }

                    // A complete, LRC-valid reply carrying more than the success status word. Any
                    // other status word goes to errorHandling with log pulling. After
                    // initialization, InjectFile replies go to injectKeys and all others to
                    // processResponse.
                    if (!objRespPackage.expectMorePcts && respObj.lrcValid
                            && !respObj.byteToHex(objRespPackage.dataInfoField).equals(getString(2131951758))) {
                        if (!respObj.getSw1sw2InHexString().equals(getString(2131951758))) {
                            errorHandling(respObj.getSw1sw2InHexString(), true);
                            return;
                        }
                        if (!lastCmdSent.equals(resetPED_true) && !mpiInit && initHasHappened) {
                            if (lastCmdSent.equals(InjectFile)) {
                                injectKeys();
                                return;
                            }
                            processResponse();
                            return;
                        }
                    } else {
                        // A reply holding only the success status word. Only some commands act on
                        // it, and an abort reply restarts card status listening.
                        if (respObj.byteToHex(objRespPackage.dataInfoField).equals(getString(2131951758))) {
                            if (lastCmdSent.equals(p2peImport)
                                    || lastCmdSent.equals(p2peInitialize)
                                    || lastCmdSent.equals(systemClockTrue)) {
                                processInitResponses();
                            }
                            if (lastCmdSent.equals(systemLogTrue)) {
                                if (!txnViewCreated) {
                                    processInitResponses();
                                } else {
                                    processResponse();
                                }
                            }

                            if (lastCmdSent.equals(abort)) {
                                lastCmdSent = listenToCardStatus_postAbort;
                                cmdObj.listenToCardStatus();
                            }
                            return;
                        }
                        // Pending packets with a valid LRC, or any reply once the transaction view
                        // exists, stop here. Everything else continues to the init chain.
                        if (objRespPackage.expectMorePcts && respObj.lrcValid || txnViewCreated) {
                            return;
                        }
                    }
                    // Reached by replies during initialization: data replies while mpiInit is true
                    // or initHasHappened is false, and the reply to the post-push reset.
                    processInitResponses();
                }
            }
        }
    }
}

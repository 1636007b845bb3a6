/*
 * A fragment that lists paired Bluetooth devices whose names contain either of two configured
 * target names. It hands the chosen device to a connection component through a local broadcast,
 * then reacts to the notices that come back. On resume it registers three local receivers (only
 * when a listener is set), shows a progress dialog and fills the list from the bonded devices; a
 * single match connects on its own after 100 ms. Progress notices drive the dialog text, alerts,
 * up to two retries, a 15-second reboot wait and low-battery handling. A start notice ends the
 * flow through startTransactions and the listener's Next. The host activity must implement
 * OnListFragmentInteractionListener, or onAttach throws.
 */
package com.sytanix.mpos.btp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.sytanix.mpos.R;
import com.sytanix.mpos.main.HostActivity;

import f.x.UiHelpers;

import app.binding.ListBindingBase;
import app.history.BluetoothDeviceAdapter;
import app.payment.card.PaymentViewModel;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.Set;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class BtConnectionFragment extends Fragment implements View.OnClickListener, BluetoothDeviceAdapter.DeviceCheckedListener {

    // BtConnectionFragment member variables
    public static final int REQUEST_ENABLE_BT = 2;
    public RecyclerView recyclerView;
    /**
     * The one progress dialog shared by discovery, connecting and reboot waits; launchRingDialog
     * replaces it and doDismissProgressDialog closes it.
     */
    public ProgressDialog ringProgressDialog;
    public ListBindingBase binding;
    /**
     * Read when the fragment is constructed; onResume reads the default adapter again if this is
     * null.
     */
    public BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothDeviceAdapter adapter;
    /**
     * Matching bonded devices, rebuilt by each getPairedDevices call; selectedDevice and
     * connectDevice index into this list, not into the adapter's own list.
     */
    public ArrayList<BluetoothDevice> devices;
    public StartTxnReceiver startNoticeReceiver;
    public ConnectionProgressNoticeReceiver connectionProgressReceiver;
    public NetworkIssuesReceiver networkMessage;
    /**
     * Set false when the view is created and true in startTransactions; a status 5 notice retries
     * only while it is false.
     */
    public Boolean deviceConnected;
    /**
     * Set by updateProgressDialog when the please-wait message arrives; while true, connectDevice
     * shows the reboot message and retries 15 s later instead of connecting.
     */
    public Boolean isRebooting = false;
    /**
     * Records whether KeepAwake has been requested, so that connectDevice and startTransactions
     * call KeepAwake and ClearKeepAwake as a pair.
     */
    public Boolean keepScreenOn = false;
    /**
     * True after a scan finds no matching device; performConnect then opens the system Bluetooth
     * settings.
     */
    public Boolean noDevices = false;
    /**
     * -1 means no device is chosen; otherwise it is an index into devices.
     */
    public int selectedDevice = -1;
    /**
     * Counts automatic reconnects triggered by status 5 notices; once it reaches 2, further status
     * 5 notices only update the dialog.
     */
    public int connectionAttempts = 0;
    /**
     * Set by closeService once the battery alert is confirmed; it blocks the normal connect path
     * and retries, and makes performConnect use the restart path instead.
     */
    public boolean battIsLow = false;
    public Context mContext;
    public final String TAG=BtConnectionFragment.class.getSimpleName();
    public SharedPreferences sharedPrefs;
    /**
     * Runs the delayed connect attempts; onDestroy removes any still pending.
     */
    public final Handler handler = new Handler();

    public PaymentViewModel viewmodel;

    public BtConnectionFragment.OnListFragmentInteractionListener mListener;

    public BtConnectionFragment() {
    }

    /**
     * onAttach replaces this listener with the attached context through setListener.
     */
    public BtConnectionFragment(OnListFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = requireContext();
        // Throws a RuntimeException unless the context implements the listener interface.
        setListener(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.bt_connection_fragment, container, false);

        deviceConnected = false;
        setHasOptionsMenu(true);

        // Must run before the options menu is built, because onCreateOptionsMenu reads
        // viewmodel.stkPushEnabled.
        setUpViewModel();

        initViews();

        //request to enable bluetooth
        if(!mBluetoothAdapter.isEnabled()) {
            // The outcome of the enable request arrives in onActivityResult.
            initiateBluetooth();
        }
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's items, and no items at all when
        // stkPushEnabled is set.
        menu.clear();
        if (!viewmodel.stkPushEnabled) {
            inflater.inflate(R.menu.main_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == R.id.nav_demo) {
            //skip the bluetooth setup
            Preferences.putString("SKIP_BT","1");
            Intent mpayIntent = new Intent(getContext(), HostActivity.class);
            startActivity(mpayIntent);
            requireActivity().finish();
        }

        // Returns false for every item, including the demo item that has already been handled.
        return false;
    }

    private void initViews() {
        recyclerView = binding.itemList;
        adapter = new BluetoothDeviceAdapter(this);
        //Add a RecyclerView Separator
        DividerItemDecoration itemDecor = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(requireContext(),R.drawable.recycler_view_divider);

        if (dividerDrawable == null) {
            // Fails fast if the divider drawable resource cannot be loaded.
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        itemDecor.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setAdapter(adapter);

        // The fragment is the click listener; onClick checks the view id before connecting.
        binding.actionButton.setOnClickListener(this);
    }

    private void initiateBluetooth() {
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(turnOn, REQUEST_ENABLE_BT);
    }

    /**
     * Builds devices from the bonded set using a name filter, and appends each match to the
     * adapter list only if that list doesn't already hold it, so repeated scans don't duplicate
     * rows. It then cancels the discovery started by doDiscovery, shows either the list or the
     * empty title, and with exactly one match schedules an automatic connect.
     */
    public void getPairedDevices() {
        int found = 0;
        noDevices = false;
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        devices = new ArrayList<>();
        if (pairedDevices.size() > 0) {
            //update the progress dialog
            updateProgressDialog(getString(R.string.appscatt_found_bt_msg));
            found = 0;
            // There are paired devices. Get the name and address of each paired device.
            for (BluetoothDevice device : pairedDevices) {
                // A device named, for example, with the target Bluetooth name plus a suffix still
                // matches, because the check uses contains rather than equals.
                if (device.getName().contains(getString(R.string.target_bt_name))
                        || device.getName().contains(getString(R.string.target_usb_name))) {
                    devices.add(device);

                    found+=1;
                    //show the device in the list only once
                    if (!adapter.getDevices().contains(device)) {
                        adapter.getDevices().add(device);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Only bonded devices are used, so the discovery started in doDiscovery is stopped
            // here.
            mBluetoothAdapter.cancelDiscovery();
            if (found>0) {
                deviceFound();
                addDevice();
            } else {
                noDeviceFound();
            }
        }else {
            noDeviceFound();
        }
        // Closes the discovery dialog; the connect that addDevice posts 100 ms later opens its own
        // dialog after this point, so that dialog is not dismissed here.
        doDismissProgressDialog();
    }

    private void noDeviceFound() {
        // performConnect reads this flag to decide whether to open the Bluetooth settings screen.
        noDevices = true;
        //hide the listview
        recyclerView.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
    }

    private void deviceFound() {
        //hide the title
        binding.titleText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        sharedPrefs=Preferences.getPreferences();
        if(mListener!=null) {
            // Receivers are registered only when a listener is present, replacing those of an
            // earlier resume. They are unregistered in onDestroy, or in startTransactions once the
            // device is connected.
            unRegisterReceivers();
            prepareBroadcastReceivers();
        }

        if(mBluetoothAdapter==null) {
            // Covers the case where the adapter was null when the fragment was constructed.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if(mBluetoothAdapter.isEnabled()) {
            // doDiscovery opens the progress dialog and getPairedDevices closes it in the same
            // call.
            doDiscovery();
            getPairedDevices();
        }
    }

    private void prepareBroadcastReceivers() {
        // Each filter uses a fixed action string, so senders must broadcast with exactly the same
        // strings; StartTxnReceiver checks its action string a second time.
        IntentFilter mProgressFilter = new IntentFilter("F7757805FD3841863F844C70F3485B11");
        connectionProgressReceiver = new ConnectionProgressNoticeReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(connectionProgressReceiver, mProgressFilter);

        IntentFilter mRunFilter = new IntentFilter("31DE553C07BF1DE8783A25C8F2C66473");
        startNoticeReceiver = new StartTxnReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(startNoticeReceiver, mRunFilter);

        IntentFilter mNetworkAlert = new IntentFilter("AFC1BD5E804091435C08FD86917A3CBE");
        networkMessage = new NetworkIssuesReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(networkMessage, mNetworkAlert);
    }

    private void unRegisterReceivers() {
        // Removes all three receivers; this runs before re-registering in onResume, in onDestroy
        // and in startTransactions.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(startNoticeReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(connectionProgressReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(networkMessage);
    }

    private void doDiscovery() {
        String title=getString(R.string.pairing_title);
        String message=getResources().getString(R.string.loading_msg);
        launchRingDialog(title,message);
        mBluetoothAdapter.startDiscovery();
    }

    private void setListener(Context context) {
        if (context instanceof BtConnectionFragment.OnListFragmentInteractionListener) {
            mListener = (BtConnectionFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed connects, so that none of them runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        unRegisterReceivers();
        doDismissProgressDialog();

        super.onDestroy();
        mListener = null;
    }

    @Override
    public void deviceChecked(int position) {
        // The position comes from the adapter's check callback and is later used as an index into
        // devices.
        selectedDevice = position;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==binding.actionButton.getId()) {
            performConnect();
        }
    }

    /**
     * With Bluetooth off, this only asks for it to be enabled. Otherwise, with matches present and
     * the battery not low, it picks a device and connects after checking its name again. With a
     * low battery and a selection, it restarts the service and connects 2.5 s later. In every
     * enabled case, an empty scan opens the Bluetooth settings screen.
     */
    private void performConnect() {
        if(!mBluetoothAdapter.isEnabled()) {
            initiateBluetooth();
        }else {
            // Example: two matches and selectedDevice -1 show the error and connect nothing, while
            // one match sets selectedDevice to 0 and connects.
            if (devices.size() > 0 && !battIsLow) {
                if (devices.size() == 1) {
                    selectedDevice = 0;
                } else if (selectedDevice == -1) {

                    UiHelpers.showError(requireContext(), "Please select a device to connect to");

                }

                if (selectedDevice > -1) {
                    //check if the device is an expected device
                    if (devices.get(selectedDevice).getName().contains(getString(R.string.target_bt_name))
                            || devices.get(selectedDevice).getName().contains(getString(R.string.target_usb_name))) {
                        connectDevice(selectedDevice);
                    }

                }
            } else if (battIsLow && selectedDevice > -1) {
                String title = "";
                String message = getString(R.string.pairing_title);
                launchRingDialog(title, message);
                if (mListener != null) {
                    mListener.startServiceAfterReboot();
                }
                //remove the reboot in 2.5 seconds
                handler.postDelayed(() -> {
                    isRebooting = false;
                    connectDevice(selectedDevice);
                }, 2500);
            }

            // This check runs after the branches above, whichever of them ran.
            if (noDevices) {
                //launch bluetooth settings screen
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.bluetooth.BluetoothSettings");

                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public void addDevice() {
        // Connects on its own only when exactly one device matched; with several, the user picks
        // one and presses the action button.
        if(devices.size()==1) {
            selectedDevice = 0;
            handler.postDelayed(() -> connectDevice(selectedDevice), 100);
        }
    }

    /**
     * Requests keep-awake once, then either shows the connecting dialog and broadcasts the chosen
     * device, or, while rebooting, shows the reboot message and calls itself again after 15 s.
     */
    public void connectDevice(int position) {
        // keepScreenOn makes KeepAwake run once until startTransactions clears it.
        if(keepScreenOn==false && mListener!=null) {
            mListener.KeepAwake();
            keepScreenOn=true;
        }

        if(!isRebooting) {
            Log.e(TAG,"Is not rebooting");
            BluetoothDevice chosenDevice;
            // position must be a valid index into devices.
            chosenDevice = devices.get(position);
            String title = getString(R.string.pairing_title);
            String message = getString(R.string.pairing_message) + " " + chosenDevice.getName() + "...";
            launchRingDialog(title, message);

            Intent intent = new Intent();
            intent.setAction("351DD9BB324B3CCD9458FA7F1BEAB3CB");
            // BluetoothDevice is Parcelable, so the receiving component gets the device object
            // itself as the extra.
            intent.putExtra("4449EE705BE8389E96EA6E397CAEB78AA13D283C1330E98F1906580FDBA989C3", chosenDevice);
            //send local broadcast
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
        }else {
            //send reboot request
            String title = "";
            String message = getString(R.string.reboot_message);
            launchRingDialog(title, message);

            // The retry clears isRebooting before calling again, so the second call takes the
            // connect branch.
            handler.postDelayed(() -> {
                isRebooting = false;
                connectDevice(position);
            }, 15000);

        }
    }

    /*
     * Receives connection progress notices.
     */
    public class ConnectionProgressNoticeReceiver extends BroadcastReceiver {

        /**
         * Reads an action tag, a status code (0 if absent) and a payload message. Statuses 2 and 3
         * show the payload, or the pairing error text if it is null, and 3 does so only for one
         * action. Status 0 and 4 show alerts, 1 sets the dialog text, 5 retries, and 6 starts the
         * battery-low flow.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String action=intent.getStringExtra("993E609446487CCDA5BF588A4BD89B8B");
            int status=intent.getIntExtra("97C1222A51D0AE2F0070B29B181A0769",0);
            String payload=intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3");

            switch (status) {
                case 3:
                    if (!action.equals("2F72698EC3466E864F25ED018A5681FB")) {
                        return;
                    }
                    payload=payload==null?getString(R.string.pairing_error_message):payload;
                    updateProgressDialog(payload);
                    break;
                case 2:
                    //update the progress dialog
                    payload=payload==null?getString(R.string.pairing_error_message):payload;
                    updateProgressDialog(payload);
                    break;
                case 0:
                    showNoticeAlert("", payload, "");
                    break;
                case 1:
                    updateProgressDialog(payload);
                    break;
                case 4:
                    showNoticeAlert("", payload, action);
                    break;
                case 5:
                    // Example: the first two status 5 notices raise connectionAttempts to 1 and
                    // then 2 and each retry; the third only shows the payload.
                    if (!deviceConnected && connectionAttempts < 2 && !battIsLow) {
                        //not connected, attempt to connect again
                        connectionAttempts += 1;
                        performConnect();
                    } else {
                        updateProgressDialog(payload);
                    }
                    break;
                case 6:
                    battLowNoticeAlert("", payload, action);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * Receives new message and displays them.
     */
    public class NetworkIssuesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The empty action means pressing OK in this alert does nothing further.
            String message=intent.getStringExtra("580F54650F83BB958A4A1618FCF613D3");
            String action="";

            showNoticeAlert("", message, action);
        }
    }

    /**
     * The progress dialog is dismissed first so the alert is not hidden behind it; OK calls
     * displayIdle only when action equals the battery notification title.
     */
    public void showNoticeAlert(@Nullable String title, String message, @Nullable String action) {
        doDismissProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            if(action.equals("") || !action.equals(getString(R.string.battery_notification_title))) {
                // do nothing
            }else {
                displayIdle();
            }
        });
        builder.show();
    }

    /**
     * Confirming this alert sets the low-battery state through closeService.
     */
    public void battLowNoticeAlert(@Nullable String title, String message, @Nullable String action) {
        doDismissProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
                closeService()
        );
        builder.show();
    }

    public void closeService() {
        // From now on, performConnect uses the restart path and status 5 notices no longer retry.
        battIsLow = true;
        if(mListener!=null) {
            mListener.BattLow();
        }
    }

    public void displayIdle() {
        // Broadcasts the idle action locally; startTransactions sends it as well.
        Intent mIntent = new Intent("AAF6F7D34D1CE2688F739EFF22AA40BA");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
    }

    /**
     * A message equal to the please-wait string, with a listener present, is treated as a reboot
     * request: it sets isRebooting, asks the listener to reboot and leaves the dialog text
     * unchanged. Without a listener, that text is shown like any other message.
     */
    public void updateProgressDialog(String msg) {
        //handle reboot request
        if(msg.equals(getString(R.string.please_wait))) {
            if(mListener!=null) {
                isRebooting = true; //used to delay reboot service and resend connection request to bt device
                mListener.Reboot(); //send a request to reboot device
                return;
            }
        }
        //otherwise update the message
        ringProgressDialog.setMessage(msg);
    }

    /**
     * Keeps one dialog on screen by dismissing the one already showing before opening a new one.
     */
    public void launchRingDialog(String pHeading, String pMessage) {
        if(ringProgressDialog!=null) {
            if(ringProgressDialog.isShowing()) {
                doDismissProgressDialog();
            }
        }
        // Opens an indeterminate dialog that the user can cancel with the back button.
        ringProgressDialog = ProgressDialog.show(mContext,pHeading,pMessage,true);
        ringProgressDialog.setCancelable(true);
    }

    public void doDismissProgressDialog() {
        if(ringProgressDialog!=null) {
            // The reference is kept after dismissal, so later calls may dismiss it again.
            ringProgressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is only logged; any result for the enable request restarts the
        // listener's service, even if the user declined.
        Log.e(TAG, "Result code is " + resultCode);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                mListener.startServiceAfterReboot();
                break;
        }
    }

    /*
     * Receives start transaction notice.
     */
    public class StartTxnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so that only the start-transaction notice triggers
            // startTransactions.
            if(intent.getAction()!=null && intent.getAction().equals("31DE553C07BF1DE8783A25C8F2C66473")) {
                //start the transaction
                startTransactions();
            }
        }
    }

    /**
     * Ends the connection flow: it clears keep-awake, marks the device connected, broadcasts idle
     * and closes the dialog. When a listener is present, it also resets SKIP_BT, stops listening
     * for notices and moves on through Next(false).
     */
    public void startTransactions() {
        if(keepScreenOn==true && mListener!=null) {
            mListener.ClearKeepAwake();
            keepScreenOn=false;
        }
        deviceConnected = true;
        displayIdle();
        doDismissProgressDialog();
        if(mListener!=null) {
            Preferences.putString("SKIP_BT","0");
            unRegisterReceivers();
            mListener.Next(false);
        }
    }

    public void setUpViewModel() {
        // Scoped to the activity, so other fragments of the same activity share this view model.
        viewmodel = new ViewModelProvider(requireActivity()).get(PaymentViewModel.class);

    }

    /**
     * Callbacks to the host: Next after a connection, startServiceAfterReboot after the enable
     * request and on the low-battery path, Reboot for the please-wait notice, KeepAwake and
     * ClearKeepAwake around a connection, and BattLow after the battery alert is confirmed.
     */
    public interface OnListFragmentInteractionListener {

        void Next(Boolean startHistoryFragment);
        void startServiceAfterReboot();
        void Reboot();
        void KeepAwake();
        void ClearKeepAwake();
        void BattLow();

    }
}

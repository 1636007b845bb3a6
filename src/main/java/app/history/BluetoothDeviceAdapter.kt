/*
 * Shows Bluetooth devices as radio buttons in a RecyclerView and lets one be chosen at a time. The
 * chosen row is kept in selectedIndex. A click reports the position to the DeviceCheckedListener,
 * then redraws the old and new rows so onBindViewHolder checks only the new one. Replacing devices
 * does not notify the adapter.
 */
package app.history

import android.bluetooth.BluetoothDevice
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.sytanix.mpos.R

class BluetoothDeviceAdapter(
    deviceCheckedInterface: DeviceCheckedListener
) : RecyclerView.Adapter<BluetoothDeviceAdapter.DeviceViewHolder>() {

    private val listener = deviceCheckedInterface
    /**
     * -1 means nothing is chosen yet, so no row starts checked.
     */
    private var selectedIndex = -1

    var devices: MutableList<BluetoothDevice> = ArrayList()


    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radiobtn_bluetooth_device_name)
    }


    override fun onCreateViewHolder (
        parent: ViewGroup,
        viewType: Int
    ): DeviceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bluetooth_device, parent, false)
        return  DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        // The name can be null, and then the row shows the device address instead.
        val deviceName = device.name

        if (deviceName != null){
            holder.radioButton.text = deviceName
        } else {
            holder.radioButton.text = device.address
        }

        Log.d("Paired adapter", "Device index is $selectedIndex")

        // The checked state is set on every bind because a recycled holder keeps whatever state
        // its previous row had.
        holder.radioButton.isChecked = selectedIndex == position

        holder.radioButton.setOnClickListener {
            listener.deviceChecked(position)
            // The old row is redrawn so it loses its check. For example, choosing 3 while 1 was
            // chosen redraws rows 1 and 3. The position is the one captured when this row was
            // bound.
            if (selectedIndex >= 0){
                notifyItemChanged(selectedIndex)
            }
            selectedIndex = position
            notifyItemChanged(selectedIndex)
        }

    }


    override fun getItemCount() = devices.size


    interface DeviceCheckedListener{
        fun deviceChecked(index: Int)
    }

}

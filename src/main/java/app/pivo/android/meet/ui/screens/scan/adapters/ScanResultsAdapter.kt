/*
 * Builds its rows in code as bare TextViews, with no layout file. Callers swap the whole list
 * through addAllScanResults. A click hands back only the tapped view, so the caller has to find
 * the device itself, and getItemAtPosition maps a position back to its device or to null when out
 * of range.
 */
package app.pivo.android.meet.ui.screens.scan.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pivo.android.basicsdk.util.PivoDevice

/**
 * The rotators a scan found, one row each with its name and MAC address.
 */
class ScanResultsAdapter : RecyclerView.Adapter<ScanResultsAdapter.ViewHolder>() {

    interface OnAdapterItemClickListener {
        fun onAdapterViewClick(view: View?)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val devices = ArrayList<PivoDevice>()
    private var listener: OnAdapterItemClickListener? = null

    fun setOnAdapterItemClickListener(listener: OnAdapterItemClickListener) {
        this.listener = listener
    }

    /**
     * Replaces rather than appends, so an empty list empties the view. notifyDataSetChanged
     * redraws every row because no finer change is computed.
     */
    fun addAllScanResults(results: List<PivoDevice>) {
        devices.clear()
        devices.addAll(results)
        notifyDataSetChanged()
    }

    fun getItemAtPosition(position: Int): PivoDevice? = devices.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Padding is in raw pixels, not dp.
            setPadding(32, 32, 32, 32)
            textSize = 16f
            // The listener is read at click time, so one set after the rows exist still takes
            // effect. With none set, clicks do nothing.
            setOnClickListener { listener?.onAdapterViewClick(it) }
        }
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.textView.text = "${device.name}\n${device.macAddress}"
    }

    override fun getItemCount() = devices.size
}

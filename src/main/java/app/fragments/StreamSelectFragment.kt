/*
 * A dialog for picking one stream from a spinner. Its view model is scoped to the dialog, so it is
 * not shared with the podcast screens. Each streams emission rebuilds the spinner, preselects the
 * stream marked isDefault and wires both buttons. Confirm stores the chosen stream's id in the
 * view model, passes its url to the host's listener, then closes the dialog.
 */
package app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import factory.ViewModelFactory
import pl.braberio.radioapp.R
import pl.braberio.radioapp.Utils.BrabeRioApplication
import alarmclock.Analytics
import app.daltario.StreamListViewModel

class StreamSelectFragment : DialogFragment() {

    /**
     * Set in onAttach and cleared in onDestroyView; confirm skips the url callback while it is
     * null.
     */
    private var listener: OnStreamSelectedListener? = null

    private var title: String = ""
    private lateinit var viewModel: StreamListViewModel
    private lateinit var analytics: Analytics

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A cast to a nullable type only lets null through, so a host that does not implement
        // OnStreamSelectedListener throws ClassCastException here.
        listener = this.activity as OnStreamSelectedListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called before the dialog is created, which is why it runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogCustom)

        val application = requireActivity().application as BrabeRioApplication
        analytics = Analytics(application)
        title = getString(R.string.stream_select)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_stream_select, container, false)

        val streamSpinner: Spinner
        val buttonConfirm: Button

        streamSpinner = rootView.findViewById(R.id.stream_spinner)
        buttonConfirm = rootView.findViewById(R.id.button_confirm)

        val application = requireActivity().application
        val modelFactory = ViewModelFactory(application)
        // Owned by this dialog, so it is cleared when the dialog is destroyed.
        viewModel = ViewModelProvider(this, modelFactory).get(StreamListViewModel::class.java)
        viewModel.streams.observe(this) { streams ->
            val selectedIndex: Int
            val names = ArrayList<String>()
            var index = 0
            var currentIndex = 0
            // If several streams are default, the last one wins; if none is, index 0 is selected.
            // For streams A, B (default), C, names is [A, B, C] and the selection is 1.
            for (stream in streams) {
                if (stream.isDefault) {
                    currentIndex = index
                }
                names.add(stream.name)
                index++
            }
            selectedIndex = currentIndex
            // names keeps the order of streams, so a spinner position is also an index into
            // streams.
            val adapter = ArrayAdapter(requireActivity(), R.layout.spinner_item, R.id.stream_name, names)
            adapter.setDropDownViewResource(R.layout.spinner_item)
            streamSpinner.adapter = adapter
            streamSpinner.setSelection(selectedIndex)

            buttonConfirm.setOnClickListener {
                // getOrNull gives null when the spinner reports no selection (-1) or the list is
                // empty; the dialog then just closes.
                val streamSelected = streams.getOrNull(streamSpinner.selectedItemPosition)

                if (streamSelected != null) {
                    val streamId: Long = streamSelected.streamId
                    viewModel.selectStream(streamId)
                    if (listener != null) {
                        val url = streamSelected.url
                        listener!!.onStreamSelected(url)
                    }
                }
                // Closes the dialog whether or not a stream was chosen.
                dismiss()
            }

            val buttonCancel: Button = rootView.findViewById(R.id.button_cancel)
            buttonCancel.setOnClickListener { dismiss() }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared on view destruction, not on detach.
        listener = null
    }

    companion object {
        private val TAG = StreamSelectFragment::class.java.name
    }

    /**
     * The host activity must implement this; it receives the url of the confirmed stream.
     */
    interface OnStreamSelectedListener {
        fun onStreamSelected(url: String)
    }
}

/*
 * Screen listing bus rooms passed in through fragment arguments, with a search box that filters
 * them. onViewCreated runs in a fixed order. It creates the fragment-scoped BusRoomsViewModel,
 * copies the argument list into its roomLiveData, shows that list through a lazily created
 * RoomAdapter, then attaches the search watcher. The view model holds the full list, and each
 * search result replaces the adapter's contents, so clearing the search restores the full list.
 * Tapping a room is handled by RoomClickListener inside the adapter.
 */
package com.brararex.busroutes.views.busrooms

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BusRoom
import app.ViewIds
import com.brararex.busroutes.R
import com.brararex.busroutes.views.routes.MainActivity

class BusRoomsFragment : Fragment() {

    private lateinit var viewModel: BusRoomsViewModel
    /**
     * The inflated root is kept so that when the view is created again the same view hierarchy is
     * returned instead of inflating a new one.
     */
    private var rootView: View? = null
    /**
     * Null until updateRoomList first runs, which is when the adapter is created and attached to
     * the RecyclerView.
     */
    private var adapter : RoomAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_all_bus_rooms, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException here.
        val mainActivity = (activity as MainActivity)
        mainActivity.showHomeLabel()
        val title = getString(R.string.all_bus_rooms)
        mainActivity.showTitle(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before loadRoomsFromArguments writes into it, and the list
        // must be loaded before it is read on the next lines.
        setupViewModel()
        loadRoomsFromArguments()
        // The !! throws if there were no arguments and the view model had no earlier value, for
        // example on a first launch without the room list.
        val rooms = viewModel.roomLiveData.value!!
        updateRoomList(rooms)
        setupSearch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
       This is a method that checks the params if there is rooms we need to load them here
     */
    private fun loadRoomsFromArguments() {
        val arguments = this.arguments
        arguments?.let {
            // The cast to ArrayList<BusRoom> is unchecked; setValue must run on the main thread,
            // which holds here because this is called from onViewCreated.
            viewModel.roomLiveData.setValue(arguments.getSerializable("INTENT_ROUTES_COLORS") as ArrayList<BusRoom>)
        }
    }

    /*
       This is a method that creates the viewmodel for this fragment.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(BusRoomsViewModel::class.java)
    }
    /*
       This is a method that setup the search functionality for the screen.
     */
    private fun setupSearch() {
        val searchEditText: AppCompatEditText = requireView().findViewById(ViewIds.etSearchInRooms)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // A blank query shows the whole list held by the view model; any other text shows
                // only the rooms the filter returns.
                when (text == null || text.isBlank()) {
                    true -> {
                        adapter?.clearRooms()
                        val rooms = viewModel.roomLiveData.value
                        rooms?.let {
                            updateRoomList(it)
                        }
                    }
                    else ->{
                        // searchRooms returns null only while the view model holds no list, in
                        // which case the adapter is cleared but not refreshed.
                        val filteredRooms = viewModel.searchRooms(text.toString())
                        adapter?.clearRooms()
                        filteredRooms?.let {
                            updateRoomList(it)
                        }
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){

            }
        })
    }

    /*
       This is a function to update rooms upon filtration. We will need to create the adapter
       if its not initialized and populate it with the given rooms.
    */
    private fun updateRoomList(rooms:List<BusRoom>) {
        // The first call creates the adapter and attaches it to the RecyclerView, which then draws
        // the rows. Later calls swap the data and need notifyDataSetChanged because setRooms does
        // not notify. For example, typing "1" replaces three rooms with the one that matches, and
        // every row is redrawn.
        if (adapter == null){
            adapter = RoomAdapter()
            adapter?.setRooms(rooms)
            val roomsRecycle = this.requireView().findViewById<RecyclerView>(ViewIds.rvRooms)
            roomsRecycle.adapter   = adapter
        }else{
            adapter?.setRooms(rooms)
            adapter?.notifyDataSetChanged()
        }
    }
}

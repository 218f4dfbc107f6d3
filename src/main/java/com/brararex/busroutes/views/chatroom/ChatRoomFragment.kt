/*
 * Runs the chat screen for a single bus room passed in the fragment arguments. onViewCreated
 * connects the view model: the full message list replaces the adapter each time it arrives, and
 * latestMessage appends single live messages that are not already in that list. Sending needs a
 * stored login user. Without one, FirebaseUI sign-in runs, and on success the user is saved and
 * read back, and the adapter is rebuilt so the user's own messages appear as sent. The room
 * listener started in onViewCreated is stopped in onDestroyView.
 */
package com.brararex.busroutes.views.chatroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.repo.factory.LoginSessionStore
import app.viewmodel.ViewModelFactory
import app.data.model.BusRoom
import app.data.model.ChatMessageEntity
import app.data.model.UserEntity
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.MainActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ChatRoomFragment : Fragment() {

    /**
     * Used as the log tag for the sign-in result messages.
     */
    private val tag = ChatRoomFragment::class.java.simpleName
    /**
     * The same inflated view is returned again when the view is re-created, so its widgets keep
     * their state.
     */
    private var rootView: View? = null

    private var currentUser: UserEntity? = null
    private var room: BusRoom? = null
    /**
     * Each showMessages call builds a new adapter. Until the first list arrives it is null, so
     * live messages received before then are not shown.
     */
    private var adapter: ChatMessageAdapter? = null

    private lateinit var viewModel: ChatRoomViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var dataManager: LoginSessionStore

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)

        // Without arguments, room stays null and the title, fetch, subscribe and send steps have
        // no room number to use.
        arguments?.let { bundle ->
            room = bundle.getSerializable("intent_room_obj") as BusRoom
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_chat_room, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model must exist before the other steps use it. The user is loaded before the
        // list observer so that the first adapter knows which messages are the user's own.
        initViewModel()
        setupSendButton()
        loadCurrentUser()
        setRoomTitle()
        setupMenuItems()
        observeMessageList()
        observeNewMessages()
        fetchMessages()
        subscribeRoom()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated listens to the room again when a view comes back.
        viewModel.stopListening()
    }

    private fun observeNewMessages() {
        viewModel.latestMessage.observe(viewLifecycleOwner, Observer { newMessage ->
            //ignore the message if it's already exist on the list
            if (viewModel.messages.value?.contains(newMessage) == false) {
                adapter?.addMessage(newMessage)
                // addMessage only appends to the list, so the RecyclerView must be told to redraw.
                adapter?.notifyDataSetChanged()
                scrollToLatest()
                hideHintLabel()
            }
        })
    }

    private fun observeMessageList() {
        viewModel.messages.observe(viewLifecycleOwner, Observer { messages ->
            val pbLoading: ProgressBar = requireView().findViewById(R.id.pbLoading)
            pbLoading.visibility = View.GONE
            showMessages(messages)
        })
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, not to its view, so it outlives view
        // re-creation. That is why onDestroyView stops its listener.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChatRoomViewModel::class.java)
    }

    private fun setupSendButton() {
        val tvHintLabel: TextView = requireView().findViewById(R.id.tvHintLabel)
        tvHintLabel.text = getString(R.string.hint_message_bus_chat_room, room?.roomNumber.toString())

        val ivSendMessage: FloatingActionButton = requireView().findViewById(R.id.ivSendMessage)
        // Every tap is logged first. Empty text does nothing. With a stored user, the text is sent
        // with the current time. Without one, sign-in starts instead.
        ivSendMessage.setOnClickListener {
            ConstAnalytics.logSendChatMessage()
            if (currentUser != null) {
                val tvMessage: AppCompatEditText = requireView().findViewById(R.id.tvMessage)

                if (tvMessage.text?.isNotEmpty() == true) {
                    room?.roomNumber?.let { roomNumber ->
                        val message: AppCompatEditText = requireView().findViewById(R.id.tvMessage)
                        viewModel.sendMessage(
                            message.text.toString(),
                            currentUser?.identifier!!,
                            currentUser?.displayName,
                            roomNumber,
                            System.currentTimeMillis()
                        )
                    }
                    //clear text view
                    requireView().findViewById<AppCompatEditText>(R.id.tvMessage).setText("")
                }
            }
            //sign in process
            else {
                ensureSignedIn()
            }
        }
    }

    private fun subscribeRoom() {
        // Starts the live listener that feeds latestMessage.
        room?.roomNumber?.let { viewModel.observeNewMessage(it) }
    }

    private fun scrollToLatest() {
        // With no items, the hint label appears instead of scrolling. With a null adapter, nothing
        // happens.
        adapter?.itemCount?.let { itemCount ->
            if (itemCount > 0) {
                val rvMessages: RecyclerView = requireView().findViewById(R.id.rvMessages)
                rvMessages.smoothScrollToPosition(itemCount - 1)
            } else {
                showHintLabel()
            }
        }
    }

    private fun showMessages(messages: List<ChatMessageEntity>) {
        // The adapter takes the current user's identifier at this moment, so a later sign-in has
        // to call showMessages again.
        adapter = ChatMessageAdapter(currentUser?.identifier)
        adapter?.addMessages(messages)
        val rvMessages: RecyclerView = requireView().findViewById(R.id.rvMessages)
        rvMessages.adapter = adapter

        scrollToLatest()
    }

    private fun setRoomTitle() {
        (activity as MainActivity).showTitle(getString(R.string.bus_room_number, room?.roomNumber))
    }

    private fun showHintLabel() {
        val tvHintLabel: TextView = requireView().findViewById(R.id.tvHintLabel)
        tvHintLabel.visibility = View.VISIBLE
    }

    //before allowing user to send messages make sure he sign in first
    private fun ensureSignedIn() {
        // This only prompts when FirebaseAuth has no user. A Firebase user with no stored login
        // user is stored again, as after a sign-in.
        if (getFirebaseUser() == null) {
            startSignIn()
        } else {
            onSignInSuccess()
        }
    }

    private fun startSignIn() {
        // Offers Google and phone sign-in, with a default country set for phone numbers.
        val phoneConfig = AuthUI.IdpConfig.PhoneBuilder()
            .setDefaultCountryIso("kw")
            .build()

        // Create and launch sign-in intent
        val providers = listOf(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            phoneConfig
        )
        // The request code 100 is started from the fragment, so the result reaches this fragment's
        // onActivityResult, which checks for 100.
        AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .build()
            .let { startActivityForResult(it, 100) }
    }

    private fun getFirebaseUser(): FirebaseUser? {
        return FirebaseAuth.getInstance().currentUser
    }

    private fun fetchMessages() {
        val pbLoading: ProgressBar = requireView().findViewById(R.id.pbLoading)
        pbLoading.visibility = View.VISIBLE

        room?.roomNumber?.let { roomNumber ->
            viewModel.getRoomMessage(roomNumber)
        }
    }

    private fun loadCurrentUser() {
        // This is null when no login user has been stored, which makes the send button start
        // sign-in.
        currentUser = dataManager.getLoginUser()
    }

    private fun onSignInSuccess() {
        val firebaseUser = getFirebaseUser()
        // The phone number is preferred over the email. For example, a Google account with no
        // phone gives its email as the identifier, with the type "email".
        val userIdentifier = if (firebaseUser?.phoneNumber != null) firebaseUser.phoneNumber else firebaseUser?.email
        val userIdentifierType = if (firebaseUser?.phoneNumber != null) "phone" else "email"

        //save the signed in user, then load it back as the current user
        val user = UserEntity(
            identifier = userIdentifier,
            provider = userIdentifierType,
            firebaseUserId = firebaseUser?.uid,
            displayName = firebaseUser?.displayName
        )
        // The user is stored, registered through the view model, and then read back, so
        // currentUser comes from the store and not from the local object.
        dataManager.saveLoginUser(user)
        viewModel.addUser(user)
        loadCurrentUser()

        //reload messages so the adapter can tell the user's own messages from received ones
        viewModel.messages.value?.let {
            showMessages(it)
        }

        // Hides the sign-in layout once a user exists.
        val llGoogleSignIn: LinearLayout = requireView().findViewById(R.id.llGoogleSignIn)
        llGoogleSignIn.visibility = View.GONE

    }

    private fun hideHintLabel() {
        val tvHintLabel: TextView = requireView().findViewById(R.id.tvHintLabel)
        tvHintLabel.visibility = View.GONE
    }

    private fun setupMenuItems() {
        val menuItem1: com.github.clans.fab.FloatingActionButton = requireView().findViewById(R.id.menuItem1)
        // The quick-question items close the menu and copy the item's label into the input without
        // sending it. The user still has to tap send.
        menuItem1.setOnClickListener {
            ConstAnalytics.logClickOneChatQuestion()
            val menu: FloatingActionMenu = requireView().findViewById(R.id.menu)
            menu.close(true)

            val tvMessageInputField: EditText = requireView().findViewById(R.id.tvMessage)
            val item1: com.github.clans.fab.FloatingActionButton = requireView().findViewById(R.id.menuItem1)
            tvMessageInputField.setText(item1.labelText)
        }

        val menuItem2: com.github.clans.fab.FloatingActionButton = requireView().findViewById(R.id.menuItem2)
        menuItem2.setOnClickListener {
            ConstAnalytics.logClickOneChatQuestion()
            val menu: FloatingActionMenu = requireView().findViewById(R.id.menu)
            menu.close(true)

            val tvMessageInputField: EditText = requireView().findViewById(R.id.tvMessage)
            val item2: com.github.clans.fab.FloatingActionButton = requireView().findViewById(R.id.menuItem2)
            tvMessageInputField.setText(item2.labelText)
        }
    }

    //sign-in result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request started in startSignIn is handled here.
        if (requestCode == 100) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == Activity.RESULT_OK) {
                Log.e(tag, "RESULT_OK")
                onSignInSuccess()
            } else {
                // Sign in failed. If response is null the user canceled the
                // sign-in flow using the back button. Otherwise check
                // response.getError().getErrorCode() and handle the error.
                if (response == null) {
                    Log.e(tag, "User pressed back button")
                    //TODO consider to notify ui that sing in failed/canceled
                    return
                }
                // A network failure is only logged. The user is not notified, and the next send
                // tap starts sign-in again.
                if (response.error?.errorCode == ErrorCodes.NO_NETWORK) {
                    Log.e(tag, "no_internet_connection")
                    return
                }
                Log.e(tag, "Sign-in error: ", response.error)
            }
        }
    }
}

/*
 * Drives the bus chat rooms through MainActivity under Robolectric. It opens the room list from
 * the bus finder and filters it by route number. It opens a room, seeds messages into the Firebase
 * database under "message/room_<number>", and checks how they show, including live arrivals. It
 * covers the sign-in that a signed-out send triggers, and the view-model factory and stored login
 * of the chat fragment. Every test starts through openRooms or openRoom, because they set main,
 * which current() reads.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ChatMessageEntity
import app.data.model.UserEntity
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.busrooms.BusRoomsFragment
import com.brararex.busroutes.views.chatroom.ChatRoomFragment
import com.brararex.busroutes.views.chatroom.ChatRoomViewModel
import com.brararex.busroutes.views.routes.MainActivity
import com.github.clans.fab.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private lateinit var main: MainActivity

    /**
     * Reads whatever screen AppHost reports for main; main is lateinit, so calling this before
     * openRooms has set it throws.
     */
    private fun current() = AppHost.screen(main)

    private fun openRooms(): RecyclerView {
        main = AppHost.startMain()
        // The bus finder's btWhereIsMyBus button is what leads to the room list; the assertion
        // below proves the screen changed to BusRoomsFragment.
        AppHost.openBusFinder(main).requireView().findViewById<View>(R.id.btWhereIsMyBus).performClick()
        idle()
        assertTrue(current() is BusRoomsFragment)
        return current().requireView().findViewById(R.id.rvRooms)
    }

    /**
     * Reads only the rows the RecyclerView has laid out (childCount), not the adapter's full
     * count, so the order shown on screen is what gets compared.
     */
    private fun roomNumbers(rooms: RecyclerView) =
        (0 until rooms.childCount).map { rooms.getChildAt(it).findViewById<TextView>(R.id.tvRoomNumber).text.toString() }

    private fun openRoom(number: String): ChatRoomFragment {
        val rooms = openRooms()
        idle()
        // A number that is not among the laid-out rows gives index -1, and the click then fails on
        // a null child.
        val index = roomNumbers(rooms).indexOf(number)
        rooms.getChildAt(index).performClick()
        idle()
        return current() as ChatRoomFragment
    }

    private fun say(room: String, user: String, body: String, at: Long) {
        // push() creates a child under a generated key, and that key is stored in the entity as
        // well, so each seeded message carries its own id; the user string fills two fields of the
        // entity.
        val ref = FirebaseDatabase.getInstance().reference.child("message").child("room_$room").push()
        ref.setValue(ChatMessageEntity(ref.key, body, user, user, at))
    }

    @Test
    fun roomsShowTheRoutesAndFilterByNumber() {
        val rooms = openRooms()
        idle()
        // Four rooms are expected, in this order; typing "1" then drops only 24, and a blank " "
        // brings all four back, as an empty search would.
        assertEquals(listOf("13", "17", "24", "101"), roomNumbers(rooms))
        val search = current().requireView().findViewById<EditText>(R.id.etSearchInRooms)
        search.setText("1")
        idle()
        assertEquals(listOf("13", "17", "101"), roomNumbers(rooms))
        search.setText(" ")
        idle()
        assertEquals(4, roomNumbers(rooms).size)
    }

    @Test
    fun aRoomShowsItsMessagesSentAndReceivedAndLiveOnesOnce() {
        // One hour is 3,600,000 ms, so the first row's date is expected to read in hours.
        val hourAgo = System.currentTimeMillis() - 3_600_000
        say("17", "+96511111111", "Bus 17 is at Hawally", hourAgo)
        // Saves the logged-in user as JSON in the app's shared preferences before the room opens,
        // so the room can tell this user's own message from another user's.
        RuntimeEnvironment.getApplication().getSharedPreferences("kuwait-bus-finder-shared-prefs", 0).edit()
            .putString("PREF_LOGIN_USER", """{"identifier":"+96522222222","provider":"phone","firebaseUserId":"u2","displayName":"Me"}""").commit()
        say("17", "+96522222222", "Thanks", hourAgo)

        val chat = openRoom("17")
        assertTrue(ConstAnalytics.getAnalytics()!!.events.any { it.first == "open_chat_room" })
        assertEquals("Bus 17 room", main.findViewById<TextView>(R.id.tvHomeLabel).text)
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvMessages)
        idle()
        // With that user saved, the other user's message comes first as view type 2, and the
        // user's own "Thanks" follows as type 1.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(2, list.adapter!!.getItemViewType(0))
        assertEquals(1, list.adapter!!.getItemViewType(1))
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.tvDate).text.contains("hour"))
        // The hint label shows only for an empty room; here there are messages, so it is GONE
        // (room 24 below has none and shows it).
        assertEquals(View.GONE, chat.requireView().findViewById<View>(R.id.tvHintLabel).visibility)

        // A message written while the room is open is appended once: two items become three, with
        // no duplicate.
        say("17", "+96511111111", "It left now", System.currentTimeMillis())
        idle()
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.GONE, chat.requireView().findViewById<View>(R.id.tvHintLabel).visibility)

        // A room left behind hears no more of its messages.
        val model = ChatRoomFragment::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(chat) as ChatRoomViewModel
        // The view model is taken by reflection before going back, because the fragment is left
        // behind; after back, a new message to room 17 must not raise its count above 3.
        main.onBackPressed()
        idle()
        say("17", "+96511111111", "Now at Salmiya", System.currentTimeMillis())
        idle()
        assertEquals(3, model.messages.value!!.size)
    }

    @Test
    fun signedOutSendAsksToSignInThenTheUserIsSavedAddedAndSends() {
        val chat = openRoom("24")
        val view = chat.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvHintLabel).visibility)

        // The first quick-reply button fills the message box with its preset question.
        view.findViewById<FloatingActionButton>(R.id.menuItem1).performClick()
        assertEquals("Where is the bus now?", view.findViewById<EditText>(R.id.tvMessage).text.toString())

        // With no Firebase user, send starts the sign-in activity for a result and adds nothing to
        // the list.
        view.findViewById<View>(R.id.ivSendMessage).performClick()
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.intent.action)
        assertEquals(0, view.findViewById<RecyclerView>(R.id.rvMessages).adapter!!.itemCount)

        // Setting the user before delivering RESULT_OK lets the fragment see a signed-in user: it
        // hides the sign-in panel and stores the user in the backend with the phone number as
        // identifier.
        FirebaseAuth.getInstance().currentUser = FirebaseUser("u24", "+96533333333", null, "Rider")
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.llGoogleSignIn).visibility)
        assertEquals("+96533333333", AppHost.await { AppHost.backend.users.firstOrNull { it["firebaseUserId"] == "u24" } }!!["identifier"])

        // An empty message is not sent; the following "On my way" is, as the user's own type 1
        // row, and the box is cleared.
        view.findViewById<EditText>(R.id.tvMessage).setText("")
        view.findViewById<View>(R.id.ivSendMessage).performClick()
        view.findViewById<EditText>(R.id.tvMessage).setText("On my way")
        view.findViewById<View>(R.id.ivSendMessage).performClick()
        idle()
        val list = view.findViewById<RecyclerView>(R.id.rvMessages)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, list.adapter!!.getItemViewType(0))
        assertEquals("", view.findViewById<EditText>(R.id.tvMessage).text.toString())
    }

    @Test
    fun theViewModelFactoryServesTheChatModelOnlyAndTheSessionStoreReadsBack() {
        val chat = openRoom("101")
        // The factory serves ChatRoomViewModel and refuses any other class with
        // IllegalArgumentException.
        assertNotNull(chat.viewModelFactory.create(ChatRoomViewModel::class.java))
        val refused = runCatching { chat.viewModelFactory.create(UnknownModel::class.java) }.exceptionOrNull()
        assertTrue(refused is IllegalArgumentException)

        // No login is stored at first; a saved UserEntity reads back equal.
        assertNull(chat.dataManager.getLoginUser())
        val user = UserEntity("a@b.example", "email", "u9", "Nine")
        chat.dataManager.saveLoginUser(user)
        assertEquals(user, chat.dataManager.getLoginUser())
    }

    /**
     * Exists only as a class the factory does not serve.
     */
    class UnknownModel : ViewModel()
}

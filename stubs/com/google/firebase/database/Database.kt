// Stand-in for the Firebase Realtime Database (not served here): a small in-memory tree with push
// keys, values stored as JSON, and value and child-added listeners that fire on the calling thread
// until removed.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.ParameterizedType
import java.util.TreeMap

abstract class GenericTypeIndicator<T>

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}

internal class Node {
    var value: JsonElement? = null
    val children = TreeMap<String, Node>()
    val valueListeners = ArrayList<ValueEventListener>()
    val childListeners = ArrayList<ChildEventListener>()
}

class DataSnapshot internal constructor(private val node: Node?) {
    /**
     * Only nodes made by child paths show up here: an object passed to setValue stays one JSON
     * value with no children, unlike in Firebase.
     */
    val children: Iterable<DataSnapshot>
        get() = node?.children?.map { DataSnapshot(it.value) } ?: emptyList()

    fun <T> getValue(type: GenericTypeIndicator<T>): T? {
        val json = node?.value ?: return null
        val typeArgument = (type.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return Gson().fromJson(json, typeArgument)
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    val key: String? get() = path.lastOrNull()

    fun child(name: String) = DatabaseReference(database, path + name.split('/').filter { it.isNotEmpty() })

    fun push() = child(database.nextPushKey())

    fun setValue(value: Any?) {
        val created = database.node(path) == null
        val node = database.node(path, create = true)!!
        // Null leaves the node and its children in place and fires no onChildRemoved, whereas
        // Firebase treats setValue(null) as removing the location.
        node.value = if (value == null) null else Gson().toJsonTree(value)
        // Only the direct parent's listeners hear of a new node, and only through onChildAdded,
        // while Firebase also reports overwrites with onChildChanged.
        if (created && path.isNotEmpty()) {
            val parent = database.node(path.dropLast(1))!!
            parent.childListeners.toList().forEach { it.onChildAdded(DataSnapshot(node), null) }
        }
        for (depth in path.size downTo 0) {
            val ancestor = database.node(path.take(depth)) ?: continue
            ancestor.valueListeners.toList().forEach { it.onDataChange(DataSnapshot(ancestor)) }
        }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val node = database.node(path, create = true)!!
        node.valueListeners.add(listener)
        listener.onDataChange(DataSnapshot(node))
        return listener
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        val node = database.node(path, create = true)!!
        node.childListeners.add(listener)
        node.children.forEach { listener.onChildAdded(DataSnapshot(it.value), null) }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.node(path)?.valueListeners?.remove(listener)
    }

    fun removeEventListener(listener: ChildEventListener) {
        database.node(path)?.childListeners?.remove(listener)
    }
}

class FirebaseDatabase private constructor() {
    private val root = Node()
    private var lastPushTime = 0L
    private var pushCounter = 0

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    internal fun node(path: List<String>, create: Boolean = false): Node? {
        var node = root
        for (name in path) {
            node = node.children[name] ?: if (create) Node().also { node.children[name] = it } else return null
        }
        return node
    }

    /** Keys that sort in the order they were made. */
    @Synchronized
    internal fun nextPushKey(): String {
        val now = System.currentTimeMillis()
        pushCounter = if (now == lastPushTime) pushCounter + 1 else 0
        lastPushTime = now
        return "-%013d%06d".format(now, pushCounter)
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Hosts AddStopFragment in main_content under a toolbar titled from a string resource. The
 * INTENT_ROUTES_OBJECT string extra is passed straight to the fragment's factory. That value is
 * null when the intent has no extras or lacks the key.
 */
package com.brararex.busroutes.views.setlocation.addsavedplace

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ViewIds
import com.brararex.busroutes.R
import com.brararex.busroutes.views.addstop.AddStopFragment
import com.obtavik.veiw.BaseActivity

class AddStopActivity : BaseActivity() {

    private lateinit var mapFragment: AddStopFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_stop)
        setupToolbar()
        val extras = intent.extras
        // The safe call means a launch without extras still builds the fragment, just with a null
        // argument.
        showStopFragment(extras?.getString("INTENT_ROUTES_OBJECT"))
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.title_Activity_add_stop)

        // Finishes without calling setResult, so a caller waiting on a result gets
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun showStopFragment(tag: String?) {
        mapFragment = AddStopFragment.newInstance(tag)

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_content, mapFragment)
                .commit()
    }
}

/*
 * Gives fragments typed accessors for the route spinner, route field, stop-name field and add
 * button. Each is looked up through requireView(), which throws IllegalStateException while the
 * fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_add_stop

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.brararex.busroutes.R

/** The views of layout fragment_add_stop, under the fragment's view. */
val Fragment.spRoutes: Spinner get() = requireView().findViewById(R.id.spRoutes)
val Fragment.etRoutes: EditText get() = requireView().findViewById(R.id.etRoutes)
val Fragment.etStopName: EditText get() = requireView().findViewById(R.id.etStopName)
val Fragment.btAddStop: Button get() = requireView().findViewById(R.id.btAddStop)

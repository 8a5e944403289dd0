package kotlinx.android.synthetic.main.fr_add_dot

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calsanor.setdriver.R
import com.calsanor.setdriver.Utils.ui.MSpinner
import com.yandex.mapkit.mapview.MapView

/*
 * The views of layout fr_add_dot that the Kotlin Android Extensions plugin would give a Fragment
 * (no Maven build has that plugin): each is looked up in the fragment's view.
 */
val Fragment.mapView: MapView get() = requireView().requireViewById<MapView>(R.id.mapView)
val Fragment.shopTitle: TextView get() = requireView().requireViewById<TextView>(R.id.shopTitle)
val Fragment.description: TextView get() = requireView().requireViewById<TextView>(R.id.description)
val Fragment.hint: TextView get() = requireView().requireViewById<TextView>(R.id.hint)
val Fragment.schedule: TextView get() = requireView().requireViewById<TextView>(R.id.schedule)
val Fragment.deliveryButton: View get() = requireView().requireViewById<View>(R.id.deliveryButton)
val Fragment.scroll: View get() = requireView().requireViewById<View>(R.id.scroll)
val Fragment.cityType: MSpinner get() = requireView().requireViewById<MSpinner>(R.id.cityType)

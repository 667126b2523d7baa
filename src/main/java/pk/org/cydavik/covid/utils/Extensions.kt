/*
 * Small stateless helpers for starting screens, adding fragments, showing and hiding views, dp
 * conversion, Glide image loading and sharing a bitmap through a FileProvider. The only thing they
 * write to is one fixed cache file, in getUri.
 */
package pk.org.cydavik.covid.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileOutputStream

/**
 * Starts cls with the bundle as its extras. clearTask starts it on a new task in place of the
 * current one, and landscape reaches the opened screen under Constants.LANDSCAPE.
 */
fun Activity.gotoActivity(cls: Class<*>, finish: Boolean = false, clearTask: Boolean = false,
                          landscape: Boolean = false, bundle: Bundle? = null) {
    // Flags, extras and the landscape marker all go on one intent before it starts. The landscape
    // extra is put after the bundle, so it overrides a LANDSCAPE key in the bundle.
    val intent = Intent(this, cls)
    if (clearTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
    bundle?.let { intent.putExtras(it) }
    if (landscape) {
        intent.putExtra(Constants.LANDSCAPE, true)
    }
    startActivity(intent)
    // finish runs after startActivity, so the new screen is already requested when this one
    // closes.
    if (finish) {
        finish()
    }
}

/**
 * Adds fragment to containerId over sourceFragment, which is hidden until back returns to it.
 */
fun FragmentActivity.performTransactions(sourceFragment: Fragment?, fragment: Fragment, containerId: Int,
                                         addToBackStack: Boolean, tag: String) {
    val transaction = supportFragmentManager.beginTransaction()
    // Hiding rather than removing keeps the source's view and state, so popping the back stack
    // shows it again as it was.
    sourceFragment?.let { transaction.hide(it) }
    transaction.add(containerId, fragment, tag)
    if (addToBackStack) {
        // The tag doubles as the back stack entry's name. Without the entry, back does not remove
        // the added fragment.
        transaction.addToBackStack(tag)
    }
    // commit only schedules the transaction, and the fragment is added on a later pass of the main
    // looper.
    transaction.commit()
}

/**
 * Returns null when the view is not a ViewGroup, and getChildAt also gives null for an index out
 * of range.
 */
fun View.getChild(index: Int = 0): View? = (this as? ViewGroup)?.getChildAt(index)

fun setVisibleGone(view: View?, visible: Boolean) {
    // GONE frees the layout space, unlike setVisibleInvisibility, which keeps it. A null view is
    // ignored.
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleInvisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun color(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

/**
 * Uses the system display density, not that of a context. At density 2.0, 8.getDp() gives 16. The
 * fraction is cut off, so 3 at density 1.5 gives 4, from 4.5.
 */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Both callbacks return false, so Glide still sets the error drawable or the loaded image on the
 * target. The callbacks only observe the result.
 */
private fun listener(failed: () -> Unit, ready: () -> Unit) = object : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        failed()
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        ready()
        return false
    }
}

fun ImageView.loadImage(drawableId: Int, placeholder: Int = 0, error: Int = 0,
                        failed: () -> Unit = {}, ready: () -> Unit = {}) {
    // An id of 0 for placeholder or error means that drawable is not used.
    Glide.with(this).load(drawableId).placeholder(placeholder).error(error)
        .listener(listener(failed, ready)).into(this)
}

fun ImageView.loadImage(url: String, failed: () -> Unit = {}, ready: () -> Unit = {}) {
    Glide.with(this).load(url).listener(listener(failed, ready)).into(this)
}

fun ImageView.loadImage(bitmap: Bitmap?) {
    Glide.with(this).load(bitmap).into(this)
}

/**
 * Saves the bitmap in the cache and returns the FileProvider content Uri that other apps can read.
 */
fun getUri(bitmap: Bitmap, context: Context): Uri {
    // Every call writes the same path, so a second share overwrites the first image.
    val file = File(context.cacheDir, "images/shared_image.png")
    file.parentFile?.mkdirs()
    // PNG is lossless, so the quality of 100 has no effect. use closes the stream even if compress
    // throws.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The authority is the package name plus .fileprovider, so it must match a FileProvider
    // declared for the app with a path that covers the images folder in the cache.
    return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}

/*
 * Shows a video full screen in a WebView built in code. The intent's Constants.VIDEO string is
 * either an asset path, which an HTML video element plays, or a link whose id is taken out and
 * loaded on YouTube's embed page. SUB_CATEGORY_ITEM's isLocal flag decides which of the two it is.
 */
package pk.org.cydavik.covid.ui.home

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebView
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.base.BaseActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.Utils

/**
 * Plays a local asset video in an HTML5 video element, or a link's video on YouTube's embed page.
 */
class VideoPlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is fixed before any content is set, and only when the caller asked for
        // landscape through the Constants.LANDSCAPE extra.
        if (intent.getBooleanExtra(Constants.LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // Both pages autoplay, and that needs playback without a tap to be allowed.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        setContentView(webView)

        val video = intent.getStringExtra(Constants.VIDEO) ?: ""
        val subCategoryItem = intent.getSerializableExtra(Constants.SUB_CATEGORY_ITEM) as? SubCategoryItem
        if (subCategoryItem?.isLocal == true) {
            // The asset base URL lets a relative src resolve inside the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/",
                "<body style=\"margin:0;background:#000\"><video src=\"$video\" width=\"100%\" height=\"100%\" controls autoplay></video></body>",
                "text/html", "UTF-8", null)
        } else {
            // When the item is absent or not local, the string is taken as a YouTube link.
            webView.loadUrl("https://www.youtube.com/embed/" + Utils.getVideoId(video) + "?autoplay=1")
        }
    }
}

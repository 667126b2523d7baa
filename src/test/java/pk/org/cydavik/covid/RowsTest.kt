/*
 * Drives the Home tab's list of expandable rows under Robolectric and checks what the user sees,
 * which activities get started and which Analytics events get logged. setUp starts HomeActivity
 * for a new user who has already chosen a language and keeps its RecyclerView. Each test first
 * opens a row by tapping its title, then reads the row's views back through small helpers keyed by
 * adapter position. Activities a tap starts are taken from AppDriver.nextStarted and opened with
 * AppDriver.open. Analytics calls are checked through the lines logged under the FirebaseAnalytics
 * tag.
 */
package pk.org.cydavik.covid

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.target.DrawableImageViewTarget
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import pk.org.cydavik.covid.AppDriver.idle
import pk.org.cydavik.covid.AppDriver.tap
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.home.HomeActivity
import pk.org.cydavik.covid.ui.home.ImagesActivity
import pk.org.cydavik.covid.ui.home.VideoPlayerActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.Utils

/** Rows of the Home tab: 1 text, 2 one image, 4 two images, 5 local video, 6 YouTube video. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class RowsTest {

    private lateinit var rows: RecyclerView

    @Before
    fun setUp() {
        AppDriver.newUser(languageChosen = true)
        // Robolectric's window, like one with gesture navigation, has no system bar backgrounds
        // for the image transition to share.
        val home = AppDriver.start().single() as HomeActivity
        rows = AppDriver.recyclerView(home.window.decorView)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not bound at the moment, and
     * the !! then fails the test with a NullPointerException rather than with an assertion
     * message.
     */
    private fun row(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * isShown is true only if the view and every ancestor are visible, so a collapsed
     * ExpandableLayout, which is GONE, reads false.
     */
    private fun expanded(position: Int) = row(position).findViewById<View>(R.id.expandableLayout).isShown

    /**
     * Rotation in degrees: the tests expect 90 for an open row and 0 for a closed one.
     */
    private fun arrow(position: Int) = row(position).findViewById<View>(R.id.imageViewArrow).rotation

    /**
     * Each event is logged as its name, a space and its parameters, so the trailing space stops a
     * name from also matching longer names that begin with it.
     */
    private fun loggedEvents(name: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("$name ") }

    private fun pager(position: Int) = row(position).findViewById<ViewPager2>(R.id.viewPager)

    /**
     * ViewPager2's first child is its inner RecyclerView, and a page that is not bound yet gives
     * null and fails on !!, which is why the tests idle after setting currentItem.
     */
    private fun page(pager: ViewPager2, position: Int) =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.imageViewImage)

    /**
     * single() fails unless the player's window holds exactly one WebView.
     */
    private fun webView(player: VideoPlayerActivity) = AppDriver.allViews(player.window.decorView).filterIsInstance<WebView>().single()

    @Test
    fun tappingTitleExpandsRowLogsAndClosesTheLastOne() {
        tap(row(1).findViewById(R.id.viewTitle))
        assertTrue(expanded(1))
        assertEquals("COVID-19 is an illness caused by a coronavirus. It mostly affects the lungs and spreads from person to person.",
            row(1).findViewById<TextView>(R.id.textViewDescription).text.toString())
        assertEquals(90f, arrow(1))
        // count is used rather than any, so a row that logs Item_Viewed twice for one tap gives 2
        // and fails.
        assertEquals(1, loggedEvents("Item_Viewed").count { it.contains("QID=H1") })

        tap(row(2).findViewById(R.id.viewTitle))
        assertTrue(expanded(2))
        assertTrue(row(2).findViewById<View>(R.id.linearLayoutImagesContainer).isShown)
        // Only one row stays open: opening row 2 closes row 1 and turns its arrow back to 0.
        assertTrue(!expanded(1) && arrow(1) == 0f)

        // A second tap on an open row's title closes it.
        tap(row(2).findViewById(R.id.viewTitle))
        assertTrue(!expanded(2) && arrow(2) == 0f)
    }

    @Test
    fun imageRowPagesThroughItsImagesWithIndicator() {
        tap(row(4).findViewById(R.id.viewTitle))
        val pager = pager(4)
        // Row 4 has two images, so its pager has two pages and shows the indicator; row 2 has one
        // and hides the indicator's container.
        assertEquals(2, pager.adapter!!.itemCount)
        assertTrue(row(4).findViewById<View>(R.id.indicatorView).isShown)
        pager.currentItem = 1
        // Lets the page change settle so that page 1 is bound before page() looks it up.
        idle(500)
        assertTrue(page(pager, 1).isShown)

        tap(row(2).findViewById(R.id.viewTitle))
        assertEquals(1, pager(2).adapter!!.itemCount)
        assertTrue(!row(2).findViewById<View>(R.id.relativeLayoutIndicatorContainer).isShown)
    }

    @Test
    fun tappingImageOpensItFullScreenAndCloseReturns() {
        tap(row(4).findViewById(R.id.viewTitle))
        val pager = pager(4)
        pager.currentItem = 1
        idle(500)
        tap(page(pager, 1))
        val intent = AppDriver.nextStarted()!!
        // A second tap within a second opens nothing.
        tap(page(pager, 1))
        assertNull(AppDriver.nextStarted())

        val images = AppDriver.open<ImagesActivity>(intent)
        // The viewer gets all of the row's images, not only the tapped one, in pager order, and
        // opens on the tapped page: index 1, cough.png.
        assertEquals(listOf("fever.png", "cough.png"), intent.getSerializableExtra(Constants.IMAGES))
        assertEquals(1, images.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(images.findViewById<View>(R.id.indicatorView).isShown)
        // relativeLayoutLeft works as the close control: tapping it finishes the viewer.
        tap(images.findViewById(R.id.relativeLayoutLeft))
        assertTrue(images.isFinishing)
    }

    /**
     * Taps the share control, checks that it started a chooser wrapping an ACTION_SEND intent, and
     * decodes the image behind that intent's EXTRA_STREAM uri through the ContentResolver, so the
     * test reads the bytes a receiving app would get.
     */
    private fun sharedImage(images: ImagesActivity): Bitmap {
        tap(images.findViewById(R.id.relativeLayoutRight))
        val chooser = AppDriver.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        return images.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }

    // Glide fits a remote image to its view on a canvas, which only native graphics draw.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareSendsTheShownImage() {
        tap(row(4).findViewById(R.id.viewTitle))
        // The viewer opens on image 0 and the test moves it to image 1 itself, so the share has to
        // follow the viewer's current page, not the page first tapped.
        tap(page(pager(4), 0))
        val images = AppDriver.open<ImagesActivity>(AppDriver.nextStarted()!!)
        images.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        idle(500)
        val shared = sharedImage(images)
        // cough.png: 160 x 90, amber.
        assertEquals(160, shared.width)
        assertEquals(0xFFFFCA28.toInt(), shared.getPixel(80, 45))
        // The share event carries the page index and the row's QID: POSITION=1 for cough.png in
        // row H4.
        assertEquals(1, loggedEvents("Image_SharingTapped").count { it.contains("POSITION=1") && it.contains("QID=H4") })

        // A remote image is shared as its page shows it.
        val file = File(images.cacheDir, "remote.png")
        // A 60 x 40 solid blue PNG is written to the cache dir and passed as a file uri, so Glide
        // loads it with no network.
        FileOutputStream(file).use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The item's link is the file uri; the intent passes that link as the only entry of IMAGES
        // and the item itself as SUB_CATEGORY_ITEM.
        val item = SubCategoryItem("R1", type = "image", link = Uri.fromFile(file).toString())
        val remote = AppDriver.open<ImagesActivity>(Intent(images, ImagesActivity::class.java)
            .putExtra(Constants.IMAGES, arrayListOf(item.link)).putExtra(Constants.SUB_CATEGORY_ITEM, item))
        val page = page(remote.findViewById(R.id.viewPager), 0) as ImageView
        // Glide loads the link off the main thread.
        repeat(100) { if (page.drawable == null) { Thread.sleep(20); idle() } }
        val sharedRemote = sharedImage(remote)
        // Only the centre pixel is compared: the page shows the picture fitted to its view, so the
        // shared size can differ from 60 x 40.
        assertEquals(Color.BLUE, sharedRemote.getPixel(sharedRemote.width / 2, sharedRemote.height / 2))
    }

    @Test
    fun videoRowsPlayTheirVideoInLandscape() {
        tap(row(6).findViewById(R.id.viewTitle))
        val thumbnail = row(6).findViewById<ImageView>(R.id.imageViewVideoThumbnail)
        // DrawableImageViewTarget reads the Glide request stored on the thumbnail view, and the
        // request's private model field, read by reflection, is what Glide was asked to load.
        val request = DrawableImageViewTarget(thumbnail).request!!
        val model = request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
        // Thumbnail and player use the same id, sampleVid01: img.youtube.com/vi/<id>/0.jpg for the
        // thumbnail and youtube.com/embed/<id>?autoplay=1 for the player.
        assertEquals("http://img.youtube.com/vi/sampleVid01/0.jpg", model)

        tap(row(6).findViewById(R.id.imageViewPlayIcon))
        val youTube = AppDriver.open<VideoPlayerActivity>(AppDriver.nextStarted()!!)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, youTube.requestedOrientation)
        assertEquals("https://www.youtube.com/embed/sampleVid01?autoplay=1", shadowOf(webView(youTube)).lastLoadedUrl)
        assertEquals(1, loggedEvents("Video_Played").count { it.contains("QID=H6") })

        tap(row(5).findViewById(R.id.viewTitle))
        tap(row(5).findViewById(R.id.imageViewPlayIcon))
        val local = AppDriver.open<VideoPlayerActivity>(AppDriver.nextStarted()!!)
        // A local video is not loaded by URL: the page's HTML goes in through loadDataWithBaseURL
        // with the android_asset base, so src="handwashing.mp4" resolves to a file bundled in the
        // app's assets.
        val loaded = shadowOf(webView(local)).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/", loaded.baseUrl)
        assertTrue(loaded.data.contains("src=\"handwashing.mp4\""))
    }

    @Test
    fun videoIdIsTakenFromEachLinkForm() {
        // The id is found in watch links even when v is not the first parameter, in youtu.be short
        // links, and in embed links followed by a query, and ids keep - and _; a link with none of
        // these forms gives an empty result rather than null.
        assertEquals(listOf("abc-DEF_123", "abc-DEF_123", "abc-DEF_123", ""),
            listOf("https://www.youtube.com/watch?feature=share&v=abc-DEF_123", "https://youtu.be/abc-DEF_123",
                "https://www.youtube.com/embed/abc-DEF_123?rel=0", "https://example.com/video").map { Utils.getVideoId(it) })
    }
}

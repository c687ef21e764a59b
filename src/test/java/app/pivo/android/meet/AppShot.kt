/*
 * A single test that fully sets up MainActivity and saves one PNG of its window at once. It saves
 * another after the navigation graph has left splashFragment, and prints each destination's
 * resource name. Tokens are saved before the activity is built, so the app starts with them in
 * storage. The wait is bounded at 600 rounds of 100 ms looper time, 60 s in all, followed by one
 * more second of looper time before the second picture.
 */
package app.pivo.android.meet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.findNavController
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.util.DB
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: runs the app (App, MainActivity, the splash) against the backend
 * stand-in at gate.url, waits until the splash has left, then draws the screen it reached into
 * target/app-shot.png and names it. With -Dapp.tokens=stored it starts as a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppShot {

    @Test
    fun start() {
        if (System.getProperty("app.tokens") == "stored") {
            DB(RuntimeEnvironment.getApplication()).saveTokens(LoginResponse.Tokens(accessToken = "access", refreshToken = "refresh"))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findNavController(R.id.navHostFragment)
        shot(activity, "target/app-shot-splash.png")
        // currentDestination!! throws if the graph has no destination yet.
        println("SCREEN " + activity.resources.getResourceEntryName(nav.currentDestination!!.id) + " -> target/app-shot-splash.png")
        for (i in 0 until 600) {
            if (nav.currentDestination?.id != R.id.splashFragment) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shot(activity, "target/app-shot.png")
        println("SCREEN " + activity.resources.getResourceEntryName(nav.currentDestination!!.id) + " -> target/app-shot.png")
    }

    private fun shot(activity: MainActivity, file: String) {
        val view = activity.window.decorView
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a view not yet laid out would have.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so quality 100 has no effect; the target directory must already exist
        // for FileOutputStream to open the file.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

// The host's part of the README's start command: starts the backend stand-in, points the proxy setting at it, launches the
// app from its launcher activity under Robolectric, lets the clock run and saves each screen the app shows.
package host;

import android.app.Activity;
import android.content.Intent;

import com.sytavo.jiaoji.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.startWithProxy();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytavo.jiaoji", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        int shown = 1;
        System.out.println("screen: " + Host.screen(activity, "01-" + activity.getClass().getSimpleName()));
        for (int i = 0; i < Integer.getInteger("screens", 5); i++) {
            // Unlike a device, the main looper clock under Robolectric does not move on its own,
            // so three seconds are run here before looking for a started activity.
            Host.run(3000);
            Intent next = Host.nextStarted();
            if (next == null) {
                break;
            }
            activity = Host.launch(next);
            Host.run(2000);
            System.out.println("screen: " + Host.screen(activity, String.format("%02d-%s", ++shown, activity.getClass().getSimpleName())));
        }
    }
}

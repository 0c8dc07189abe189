package com.jalmetia.fish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.jalmetia.fish.activity.StartActivity;
import com.jalmetia.fish.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as a launcher would (README: `mvn -B test -Dtest=StartApp`): the server and broker
 * stand-ins on 127.0.0.1, the app's settings pointed at them, then StartActivity; the intro pages on
 * a first run, the start page, the main screen. Prints each screen and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String api = StubServer.start();
        try {
            AppHost.configure(api, StubServer.host());
            // the device knows where it is (杭州, where the stand-in's places are)
            LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(30.26);
            here.setLongitude(120.13);
            Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
            Activity start = AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            AppHost.settle(300);
            AppHost.show(start, "1-intro");
            AppHost.endIntro(start);
            AppHost.settle(300);
            AppHost.show(start, "2-start-page");
            AppHost.settle(2500);
            Activity main = AppHost.follow(start);
            AppHost.startServices();
            AppHost.settle(3000);
            AppHost.show(main, "3-main");
        } finally {
            StubServer.stop();
        }
    }
}

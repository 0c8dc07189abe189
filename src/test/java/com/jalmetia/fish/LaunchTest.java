/*
 * Launches StartActivity under Robolectric against the stub server that setUp starts and tearDown
 * stops. A first run, with no ISFIRST preference, shows the three-page intro and records that it
 * was seen; a later run skips it. Both then go through endsOnMain, which lets the start page
 * finish, follows to MainActivity and requires a UserService among the services the app asked for.
 */
package com.jalmetia.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.callenia.fragment.main.NewMainFragment;
import com.callenia.fragment.start.FirstFragment;
import com.callenia.fragment.start.StartFragment;
import com.callenia.service.UserService;
import com.jalmetia.fish.activity.MainActivity;
import com.jalmetia.fish.activity.StartActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The launch path: StartActivity, the intro on a first run, the start page, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // configure resets the app's static fields and writes the API and broker address into
        // GET_CONFIG before any activity reads them.
        AppHost.configure(StubServer.start(), StubServer.host());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static Object shown(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    private static void endsOnMain(Activity start) throws Exception {
        assertTrue(shown(start, R.id.start_fragment) instanceof StartFragment);
        // 2200 ms of real time with the looper clock advanced alongside, after which the start
        // page must have finished its activity.
        AppHost.settle(2200);
        assertTrue(start.isFinishing());
        Activity main = AppHost.follow(start);
        assertTrue(main instanceof MainActivity);
        AppHost.settle(200);
        assertTrue(shown(main, R.id.main_fragment) instanceof NewMainFragment);
        boolean userService = false;
        for (Object service : AppHost.startServices()) {
            // The |= keeps the flag true once any started service is a UserService.
            userService |= service instanceof UserService;
        }
        assertTrue(userService);
    }

    @Test
    public void firstRunShowsTheIntroThenTheMainScreen() throws Exception {
        Activity start = AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(shown(start, R.id.start_fragment) instanceof FirstFragment);
        ViewPager pager = start.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // endIntro returns false if no intro image was found or its click had no listener.
        assertTrue(AppHost.endIntro(start));
        AppHost.settle(100);
        // The default false means a missing key fails the check, so ending the intro must have
        // written true.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE)
                .getBoolean("ISFIRST", false));
        endsOnMain(start);
    }

    @Test
    public void laterRunGoesStraightToTheStartPage() throws Exception {
        // commit writes synchronously, so the flag is stored before StartActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRST", true).commit();
        endsOnMain(AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN)));
    }
}

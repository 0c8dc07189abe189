package com.jalmetia.fish.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part under Robolectric: points the app at a server through its own settings,
 * starts the activities and services the app asks for, runs the main looper, and shows a screen
 * (its visible texts, and a PNG).
 */
public class AppHost {

    private static Map<Field, Object> startState;

    /**
     * Each run is a new process: the app's global fields go back to what the app starts with
     * (Robolectric keeps static fields from one test to the next).
     */
    private static void newProcess() {
        try {
            if (startState == null) {
                startState = new HashMap<>();
                for (Class<?> cls : new Class<?>[] {AppConstants.class, BaseFragment.class}) {
                    for (Field field : cls.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                            field.setAccessible(true);
                            startState.put(field, field.get(null));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> entry : startState.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new process whose own settings (GET_CONFIG) point at the given API URL and MQTT host. */
    public static void configure(String apiUrl, String mqttHost) {
        newProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("GET_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("DOMAIN_CONFIG", apiUrl).putString("MQTT_CONFIG", mqttHost).commit();
    }

    /** Runs the main looper (its clock advancing with real time) while background requests answer. */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Starts the app from the launcher, its intro already seen, and returns the main screen it opens. */
    public static Activity startFromLauncher() throws ClassNotFoundException {
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRST", true).commit();
        Activity start = launch(com.jalmetia.fish.activity.StartActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(2200);
        return follow(start);
    }

    /** On the intro's last page, taps the picture that ends the intro (as a user would). */
    public static boolean endIntro(Activity start) {
        android.support.v4.view.ViewPager pager = start.findViewById(com.jalmetia.fish.lovefish.R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(100);
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(com.jalmetia.fish.lovefish.R.id.image);
            if (image != null) {
                last = image;
            }
        }
        return last != null && last.performClick();
    }

    /** Starts the next activity that `from` asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** Starts every service the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static List<Service> startServices() throws ClassNotFoundException {
        List<Service> started = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        }
        return started;
    }

    /** The texts of every shown TextView on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen and writes its PNG under target/screens/. */
    public static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        System.out.println("   texts: " + texts(activity));
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + png.getPath());
    }
}

package com.brisaria.church;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server stand-in, launches the launcher activity as a
 * phone would, lets the countdown run and follows each activity that gets started, printing each
 * screen's visible texts and saving a screenshot under target/screens/.
 * -Dsession=none (default) or -Dsession=phone (a phone user with a name signs in on the login screen first)
 * picks the saved session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Test
    public void run() throws Exception {
        if ("phone".equals(System.getProperty("session", "none"))) {
            Screens.signIn("13800000000", "secret1");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = Screens.launch(SplashActivity.class, null);
        Intent next = null;
        for (int i = 1; screen != null && i <= 5; i++) {
            Screens.await(() -> false, 1000);
            show(screen, new File(dir, i + "-" + screen.getClass().getSimpleName() + ".png"));
            next = Screens.awaitStartedActivity(8000);
            screen = next == null ? null : Screens.launch(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   screenshot: " + png);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

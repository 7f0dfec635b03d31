package com.brisaria.church.pcenter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Test helper of the personal-centre and red-packet tests: sections and the server stand-in. */
public final class PcenterScreens {
    private PcenterScreens() {
    }

    /** The child fragment of that type the parent holds, or null. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens the main screen on a section, as the index tiles and the drawer do. */
    public static MainActivity openSection(int section) {
        MainActivity.selectedTab = section;
        MainActivity main = Screens.launch(MainActivity.class, null);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Signs out as the user does: 个人中心 → 设置 → 退出登录. */
    public static void signOut() {
        MainActivity main = openSection(7);
        click(main, R.id.pcenter_setting);
        click(main, R.id.work_out);
    }

    public static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void click(MainActivity main, int id) {
        View view = main.findViewById(id);
        assertTrue("view shown: " + main.getResources().getResourceEntryName(id) + " on " + shown(main), view != null && view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of a list as the user does. */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        assertTrue(what, Screens.await(condition, 10000));
    }

    /** A request to the server stand-in, as another party (a teacher, the practice upload) makes it. */
    public static JsonElement server(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    public static JsonElement get(String path) throws Exception {
        return server("GET", path, null, null);
    }

    public static JsonElement postForm(String path, String form) throws Exception {
        return server("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }
}

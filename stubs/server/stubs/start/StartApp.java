package stubs.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import com.zalmerix.app.AppHost;

import stubs.dralefen.DralefenStandInServer;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): the host's part of starting the app as a phone does.
 * Robolectric boots the Application named in the manifest; the shop and visual-search stand-ins
 * run on loopback with the settings pointing at them and the shop's certificate trusted; the
 * launcher activity starts with the MAIN intent, or with the deep link given as -Dstart.uri=...;
 * the holding page flag is off (stubs/data/start/firestore.json); each activity it starts is
 * started in turn; then the window on top is saved as target/start.png and the texts on it are printed.
 * Its name does not end in Test, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ShopServer shop;
    private static DralefenStandInServer dralefen;

    @BeforeClass
    public static void startServers() throws Exception {
        AndroidKeyStoreProvider.install();
        shop = ShopServer.start();
        dralefen = new DralefenStandInServer().start();
        dralefen.setImageBaseUrl("https:" + shop.imageBaseUrl());
        AppHost.INSTANCE.trust(shop.certificate());
        System.setProperty("api.baseUrl", shop.baseUrl());
        System.setProperty("maps.baseUrl", shop.baseUrl());
        System.setProperty("dralefen.server.url", dralefen.getHttpBaseUrl());
        // The shop's Firestore documents (the holding page flag); -Dfirebase.firestore.file=...
        // gives others.
        if (System.getProperty("firebase.firestore.file") == null) {
            System.setProperty("firebase.firestore.file", new File("stubs/data/start/firestore.json").getAbsolutePath());
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        shop.stop();
        dralefen.stop();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.INSTANCE.installProviders();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        String uri = System.getProperty("start.uri", "");
        Intent intent = uri.isEmpty() ? launcher : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity top = startWithRoutes(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("On screen: " + top.getClass().getName()
                + (window != top.getWindow().getDecorView() ? " with " + dialog.getClass().getName() : ""));
        File png = new File("target/start.png");
        save(window, png);
        System.out.println("Window saved: " + png.getAbsolutePath());
        printTexts(window);
    }

    /** Starts the activity, then each activity that the one on top starts, until none is. */
    @SuppressWarnings("unchecked")
    private static Activity startWithRoutes(Intent intent) throws Exception {
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            AppHost.INSTANCE.settle(5);
            activity = next;
            intent = shadowOf(next).getNextStartedActivity();
        }
        return activity;
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

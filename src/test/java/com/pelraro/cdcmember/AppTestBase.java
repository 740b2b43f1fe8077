package com.pelraro.cdcmember;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.utils.ApiClient;
import com.pelraro.cdcmember.common.utils.AppData;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.PushMessagingService;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import memberapi.MemberApiServer;
import okhttp3.OkHttpClient;

/**
 * Runs the real app (AppData, MainActivity) under Robolectric against the member API stand-in,
 * which the JVM settings of the build point the API host names at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // Retrofit delivers callbacks on the main thread only when it sees Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startStandIn() {
        MemberApiServer.start();
    }

    @After
    public void stopStandIn() {
        closeApp();
        MemberApiServer.stop();
    }

    /**
     * Closes the app as when its process ends: the activity goes, and so does the log-in that the
     * app holds in memory (what it saved in its preferences stays).
     */
    protected void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        CdcMemberToken.clearInstance();
        CustomApplication.cdcMemberProfile = null;
        CustomApplication.isSeeCrazyAd = false;
        AppData.getInstance().isLoggedIn = false;
    }

    /** Closes the app and starts it again as a new process would, from what it saved. */
    protected MainActivity restartApp() {
        closeApp();
        RuntimeEnvironment.getApplication().onCreate();
        return launch();
    }

    /** Starts MainActivity as the launcher does and lets it settle. */
    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts as after the first run: the tutorial has been seen, so Home opens. */
    protected MainActivity launchHome() {
        SharedPreferencesHelper.save("tutorial", true);
        return launch();
    }

    /** Hands the push service a new token, as Firebase does once the app is installed. */
    protected void givePushToken(String token) {
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken(token);
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location allowed and on, and the device at this place, as the platform reports it. */
    protected static void placeDeviceAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(here);
    }

    /** Logs in through the Account tab's log-in button and the log-in screen, as a user does. */
    protected void logIn(String email, String password) {
        givePushToken("push-token-of-this-device");
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        click(R.id.btn_login);
        type(R.id.user_email, email);
        type(R.id.user_password, password);
        click(R.id.btn_login);
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Runs the main looper, letting time pass, until no API call is in flight and nothing is due. */
    protected void settle() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = client.dispatcher().runningCallsCount() > 0;
            if (busy) {
                quiet = 0;
                sleep(20);
            } else {
                quiet++;
            }
        }
    }

    /**
     * Waits until Glide, which loads off the main thread, has put the picture it loaded into this
     * view (as it is, or fading in over the placeholder).
     */
    protected void awaitPicture(ImageView view) {
        for (int i = 0; i < 50 && loadedPicture(view) == null; i++) {
            sleep(100);
            settle();
        }
        assertNotNull(String.valueOf(view.getDrawable()), loadedPicture(view));
    }

    private static GlideBitmapDrawable loadedPicture(ImageView view) {
        Drawable picture = view.getDrawable();
        if (picture instanceof TransitionDrawable) {
            picture = ((TransitionDrawable) picture).getDrawable(1);
        }
        return picture instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) picture : null;
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    protected View root() {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view with this id inside the current screen and settles. */
    protected void click(int id) {
        View view = currentFragment().getView().findViewById(id);
        view.performClick();
        settle();
    }

    /** Taps this view and lets the screen it opens start, without waiting for the calls it makes. */
    protected void tapWithoutWaiting(View view) {
        view.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Whether the view with this id inside the current screen is shown. */
    protected boolean isShown(int id) {
        View view = currentFragment().getView().findViewById(id);
        return view != null && view.isShown();
    }

    protected void type(int id, String text) {
        ((EditText) currentFragment().getView().findViewById(id)).setText(text);
    }

    /** The dialog shown last, if it is still showing. */
    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected String dialogText() {
        List<String> texts = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), texts);
        return String.join("\n", texts);
    }

    /** Clicks the view with this id in the dialog shown last and settles. */
    protected void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    /** The shown TextView under this view that carries exactly this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown item that carries this text, as a finger on it would, and settles. */
    protected void tap(String text) {
        View view = findText(root(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The texts of all shown TextViews in the activity window, in layout order. */
    protected List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
    }

    protected String screenText() {
        return String.join("\n", shownTexts());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

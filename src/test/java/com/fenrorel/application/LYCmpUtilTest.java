/*
 * Checks the policy dialog from LYCmpUtil under Robolectric: its title, message and button text, a
 * bold clickable span over each link text, links that open an AppLovin web view, a button that
 * runs the callback and closes the dialog while Back does neither, and button focus that follows
 * whether a gamepad is connected. LYCmpUtil keeps its settings statically, so setUp sets content,
 * URLs and key before each test, and showDialog shows the dialog and fetches it back.
 */
package com.fenrorel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.InputDevice;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.applovin.sdk.AppLovinWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LYCmpUtilTest {
    private static final String MESSAGE = "Please read our Terms of Service and our Privacy Policy.";

    private Activity activity;
    /**
     * Counts OnCallback calls from showDialog's callback; JUnit makes a new instance per test, so
     * it starts at zero.
     */
    private int callbacks;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LYCmpUtil.SetContent("Policies", MESSAGE, "Accept", "Terms of Service", "Privacy Policy");
        LYCmpUtil.SetUrl("https://example.com/tos", "https://example.com/privacy");
        LYCmpUtil.SetSDKKey("test-sdk-key");
    }

    private AlertDialog showDialog() {
        LYCmpUtil.ShowPolicyPop(activity, () -> callbacks++);
        // Runs any work ShowPolicyPop posted to the main looper before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static TextView message(AlertDialog dialog) {
        return dialog.findViewById(android.R.id.message);
    }

    private static ClickableSpan linkOver(Spanned text, String linkText) {
        // With MESSAGE, Terms of Service gives start 16 and end 32, Privacy Policy 41 and 55; a
        // text missing from the message gives -1 and fails the asserts below.
        int start = text.toString().indexOf(linkText);
        ClickableSpan[] links = text.getSpans(start, start + linkText.length(), ClickableSpan.class);
        // Exactly one link must cover the text, starting and ending exactly at its bounds, so a
        // span that is too wide, too short or doubled fails.
        assertEquals(1, links.length);
        assertEquals(start, text.getSpanStart(links[0]));
        assertEquals(start + linkText.length(), text.getSpanEnd(links[0]));
        StyleSpan[] styles = text.getSpans(start, start + linkText.length(), StyleSpan.class);
        assertEquals(1, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        return links[0];
    }

    @Test
    public void dialogShowsBoldLinksAndButtonRunsCallbackAndCloses() {
        AlertDialog dialog = showDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Policies", shadowOf(dialog).getTitle().toString());
        TextView message = message(dialog);
        assertEquals(MESSAGE, message.getText().toString());
        Spanned text = (Spanned) message.getText();
        linkOver(text, "Terms of Service");
        linkOver(text, "Privacy Policy");
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Accept", button.getText().toString());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        // Back must neither close the dialog nor run the callback, leaving the button as the way
        // on.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, callbacks);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksOpenTheirPageInAppLovinWebView() {
        AlertDialog dialog = showDialog();
        TextView message = message(dialog);
        Spanned text = (Spanned) message.getText();

        linkOver(text, "Privacy Policy").onClick(message);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/privacy", privacy.getStringExtra("load_url"));

        linkOver(text, "Terms of Service").onClick(message);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLovinWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("test-sdk-key", terms.getStringExtra("sdk_key"));
        assertEquals("https://example.com/tos", terms.getStringExtra("load_url"));

        // Starting the recorded intent as a real activity shows that its load_url is loaded: the
        // page's WebView is the first child of the content view.
        AppLovinWebViewActivity page =
                Robolectric.buildActivity(AppLovinWebViewActivity.class, terms).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/tos", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void buttonTakesFocusOnlyWithGamepadConnected() {
        // Robolectric starts with no gamepad device, so the button must not take focus; the first
        // dialog is dismissed before the second is shown.
        assertFalse(GamepadInput.hasGamepadNow());
        AlertDialog withoutGamepad = showDialog();
        assertTrue(withoutGamepad.isShowing());
        assertFalse(withoutGamepad.getButton(AlertDialog.BUTTON_POSITIVE).isFocused());
        withoutGamepad.dismiss();

        // A device whose sources include every SOURCE_GAMEPAD bit makes hasGamepadNow true, since
        // it masks the sources and compares with the whole constant.
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(
                InputDeviceBuilder.newBuilder().setId(7).setName("Gamepad")
                        .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
        assertTrue(GamepadInput.hasGamepadNow());
        AlertDialog withGamepad = showDialog();
        assertTrue(withGamepad.getButton(AlertDialog.BUTTON_POSITIVE).isFocused());
    }
}

/*
 * Drives the plug-in the way a game would, inside Robolectric: it reads a manifest value and a JVM
 * property, shows the policy dialog, follows its terms link and presses its button, then runs the
 * real age check and several fake ones. Each call that posts work is followed by idle(), so its
 * callbacks print before the next step starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenrorel.application.LYCmpUtil;
import com.fenrorel.application.LeyiApplication;
import com.fenrorel.application.PlayAgeVerificationBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Plays the game's part: Robolectric starts the app from the project's manifest, a plain Activity
 * stands for the game's, and the plug-in's static methods are called as the game's scripts call
 * them. It prints what comes back and asserts nothing. Run with: mvn -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Shared by every age call, so each result prints all six values, nulls included, in the order
     * the bridge passes them.
     */
    private static final PlayAgeVerificationBridge.IAgeVerificationCallback PRINT_AGE =
            (status, ageLower, ageUpper, installId, errorMessage, errorCode) -> System.out.println(
                    "  onResult(status=" + status + ", ageLower=" + ageLower + ", ageUpper=" + ageUpper
                            + ", installId=" + installId + ", errorMessage=" + errorMessage
                            + ", errorCode=" + errorCode + ")");

    private static void idle() {
        // Advances the paused main looper's clock by twenty seconds, so posted and delayed work,
        // such as the age check's timed attempts, runs before this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void playTheGamesPart() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The manifest value read here is passed to SetSDKKey below; LYCmpUtilTest shows the key
        // set there coming back as the link intent's sdk_key extra.
        String sdkKey = LeyiApplication.getMetaDataValue("applovin.sdk.key");
        System.out.println("getMetaDataValue(applovin.sdk.key) = " + sdkKey);
        System.out.println("getMetaDataValue(game.missing.key) = " + LeyiApplication.getMetaDataValue("game.missing.key"));
        System.setProperty("game.build", "example-1");
        System.out.println("getSystemProperties(game.build) = " + LeyiApplication.getSystemProperties("game.build"));
        System.out.println("getSystemProperties(game.unset) = " + LeyiApplication.getSystemProperties("game.unset"));

        LYCmpUtil.SetContent("Before you play", "By playing you accept our Terms of Service and our Privacy Policy.",
                "Continue", "Terms of Service", "Privacy Policy");
        LYCmpUtil.SetUrl("https://example.com/terms", "https://example.com/privacy");
        LYCmpUtil.SetSDKKey(sdkKey);
        LYCmpUtil.ShowPolicyPop(game, () -> System.out.println("policy callback: OnCallback()"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println("dialog title: " + shadowOf(dialog).getTitle());
        System.out.println("dialog message: " + message.getText());
        Spanned text = (Spanned) message.getText();
        int terms = text.toString().indexOf("Terms of Service");
        // A zero-width range at the link's first character still returns the span covering it;
        // with this message, terms is 26.
        text.getSpans(terms, terms, ClickableSpan.class)[0].onClick(message);
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("terms link started " + started.getComponent().getClassName()
                + " with load_url=" + started.getStringExtra("load_url"));
        System.out.println("pressing the dialog's button");
        // Back does not close this dialog, as LYCmpUtilTest shows; the button runs the callback
        // and dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("dialog showing: " + dialog.isShowing());

        System.out.println("checkAgeSignals (no Play Store here):");
        // With no Play Store under Robolectric the real check ends in status -1 with an error
        // message after its attempts fail.
        PlayAgeVerificationBridge.checkAgeSignals(game, PRINT_AGE);
        idle();
        // Per PlayAgeVerificationBridgeTest, status 0 returns no ages, 1 returns 13 and 15, and 2
        // is rejected; of the fail codes, 7 and 16 come back as given.
        for (int status : new int[] {0, 1, 2}) {
            System.out.println("checkAgeSignalsFakeSuccess(status=" + status + ", ages 13-15):");
            PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(game, status, 13, 15, PRINT_AGE);
            idle();
        }
        for (int errorCode : new int[] {7, 16}) {
            System.out.println("checkAgeSignalsFakeFail(errorCode=" + errorCode + "):");
            PlayAgeVerificationBridge.checkAgeSignalsFakeFail(game, errorCode, PRINT_AGE);
            idle();
        }
    }
}

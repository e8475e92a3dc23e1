/*
 * Shows a non-cancelable consent dialog whose message text gets tappable, bold links for the
 * terms-of-service and privacy-policy phrases, each opening its URL in a web view activity started
 * by class name. SetUrl, SetSDKKey and SetContent fill shared static fields that ShowPolicyPop
 * reads when it builds the dialog, so they must be called before it. The continue button runs the
 * caller's callback and then dismisses the dialog.
 */
package com.fenrorel.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LYCmpUtil {
    /**
     * These fields are shared by every dialog. The link handlers read the URL and key fields at
     * tap time, so a later Set call also changes what an already open dialog's links open.
     */
    private static String _urlTermsOfService, _urlPrivacyPolicy, _sdkKey;
    private static String _title, _msg, _btnText, _tosText, _privacyPolicyText;

    public static void SetUrl(String tosUrl, String pvpUrl) {
        _urlTermsOfService = tosUrl;
        _urlPrivacyPolicy = pvpUrl;
    }

    public static void SetSDKKey(String key) {
        _sdkKey = key;
    }

    public static void SetContent(String title, String msg,
                                  String btnText, String tosText, String pPText) {
        _title = title;
        _msg = msg;
        _btnText = btnText;
        _tosText = tosText;
        _privacyPolicyText = pPText;
    }

    public static void ShowPolicyPop(Context context, LYJavaPureCallback callback) {
        Log.e("[LYCmpUtil]", "Show Policy Pop");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        DialogInterface.OnClickListener cmpbuttonClick = (dialog, which) -> {
            Log.e("[LYCmpUtil]", "click continue");
            callback.OnCallback();
            dialog.dismiss();
        };
        builder.setPositiveButton(_btnText, cmpbuttonClick);
        SpannableString s = new SpannableString(_msg);

        // The phrase is compiled as a regular expression, so characters such as '.' or '(' in the
        // link text act as pattern syntax. Every match in the message becomes a link, not just the
        // first.
        AddLinks(s, Pattern.compile(_tosText), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OpenUrlOnMax(context, _urlTermsOfService, _sdkKey);
            }
        });

        AddLinks(s, Pattern.compile(_privacyPolicyText), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OpenUrlOnMax(context, _urlPrivacyPolicy, _sdkKey);
            }
        });

        AlertDialog dialog = builder
                .setTitle(_title)
                .setMessage(s)
                .create();
        // The message TextView can only be reached once the dialog is shown. LinkMovementMethod
        // lets taps reach the ClickableSpans, and matching the link color to the text color leaves
        // bold as the only visual mark.
        dialog.setOnShowListener(dialogInterface -> {
            TextView view = dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("android:id/message", null, null));
            view.setLinkTextColor(view.getCurrentTextColor());
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // With a gamepad attached, focus moves to the continue button so it can be pressed
            // without touch.
            if (GamepadInput.hasGamepadNow()) {
                Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.requestFocusFromTouch();
                }
            }
        });

        dialog.show();
    }


    /**
     * Runs once per match. A phrase that appears twice in the message gets two clickable ranges
     * and two bold ranges, and both run the same action.
     */
    private static void AddLinks(Spannable spannable, Pattern pattern, ClickableSpan clickAction) {
        Matcher m = pattern.matcher(spannable);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A span object marks one range only, so each match gets its own that hands the tap on.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickAction.onClick(widget);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(boldSpan, start, end, Spannable.SPAN_COMPOSING);
        }
    }

    public static void OpenUrlOnMax(Context context, String url, String sdkKey) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.applovin.sdk.AppLovinWebViewActivity");
        intent.putExtra("sdk_key", sdkKey);
        intent.putExtra("load_url", url);
        context.startActivity(intent);
    }
}

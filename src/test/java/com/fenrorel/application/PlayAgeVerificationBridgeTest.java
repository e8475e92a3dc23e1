/*
 * Tests PlayAgeVerificationBridge under Robolectric with a real Play check that cannot succeed, a
 * slow shadow Play service, a null activity, and the fake success and fail entry points. Every
 * callback records its six values as one list in results; onlyResult runs the main looper, asserts
 * exactly one result arrived and removes it, so each check also proves no duplicate callback and
 * leaves the list empty.
 */
package com.fenrorel.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayAgeVerificationBridgeTest {
    /**
     * Each entry holds status, lower age, upper age, install id, error message and error code,
     * compared with Arrays.asList, so absent values appear as null.
     */
    private final List<List<Object>> results = new ArrayList<>();
    private final PlayAgeVerificationBridge.IAgeVerificationCallback callback =
            (status, ageLower, ageUpper, installId, errorMessage, errorCode) -> results.add(
                    Arrays.asList(status, ageLower, ageUpper, installId, errorMessage, errorCode));
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<Object> onlyResult() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.remove(0);
    }

    @Test
    public void realCheckWithoutPlayStoreFailsAfterSecondAttempt() {
        PlayAgeVerificationBridge.checkAgeSignals(activity, callback);
        // Twenty seconds of looper time let every attempt run; the log count below then shows
        // exactly two failed attempts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(Arrays.asList(-1, null, null, null, "-2: Age Signals Error: -2", -1), onlyResult());
        long failedAttempts = ShadowLog.getLogsForTag("PlayAgeVerification").stream()
                .filter(log -> log.msg.startsWith("Request failed on attempt")).count();
        assertEquals(2, failedAttempts);
    }

    /** A Play service that answers only when the test says so. */
    @Implements(AgeSignalsManagerFactory.class)
    public static class ShadowSlowManagerFactory {
        /**
         * Static because create is static and is what adds to it; the test clears it itself before
         * use.
         */
        static final List<TaskCompletionSource<AgeSignalsResult>> requests = new ArrayList<>();

        @Implementation
        protected static AgeSignalsManager create(Context context) {
            // Every request gets a task that stays pending until the test completes its
            // TaskCompletionSource, which is how timeouts are forced.
            return request -> {
                TaskCompletionSource<AgeSignalsResult> answer = new TaskCompletionSource<>();
                requests.add(answer);
                return answer.getTask();
            };
        }
    }

    @Test
    @Config(shadows = ShadowSlowManagerFactory.class)
    public void answersThatComeAfterTheirTimeoutAreIgnored() {
        List<TaskCompletionSource<AgeSignalsResult>> requests = ShadowSlowManagerFactory.requests;
        requests.clear();
        PlayAgeVerificationBridge.checkAgeSignals(activity, callback);
        // Ten seconds is enough for attempt one to time out and start attempt two while neither
        // task has answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, requests.size());

        // Attempt one fails after its timeout has started attempt two: no third request.
        requests.get(0).setException(new AgeSignalsException(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, requests.size());
        // By fifteen seconds attempt two has timed out too, so the report is the timeout with code
        // -2, not attempt one's late failure.
        assertEquals(Arrays.asList(-1, null, null, null, "Request timeout after 2 attempts", -2), onlyResult());

        // The last attempt answers after its timeout was reported: no second result.
        requests.get(1).setResult(AgeSignalsResult.builder().setUserStatus(0).setInstallId("late").build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, results.size());
    }

    @Test
    public void nullActivityFailsAtOnce() {
        PlayAgeVerificationBridge.checkAgeSignals(null, callback);
        // The failure arrives synchronously, before any idling; idling afterwards then proves no
        // second callback follows.
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList(-1, null, null, null, "Activity is null.", -1), onlyResult());
    }

    @Test
    public void fakeSuccessGivesStatusBackWithAgesOnlyWhenSupervised() {
        PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(activity, 0, 13, 15, callback);
        assertEquals(Arrays.asList(0, null, null, "fake_install_id_0", null, 0), onlyResult());
        for (int status : new int[] {1, 3, 4}) {
            PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(activity, status, 13, 15, callback);
            // Statuses 1, 3 and 4 return both ages as given, while status 0 above returns none.
            assertEquals(Arrays.asList(status, 13, 15, "fake_install_id_" + status, null, 0), onlyResult());
        }
        // A null upper bound makes both ages null, even for status 1.
        PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(activity, 1, 13, null, callback);
        assertEquals(Arrays.asList(1, null, null, "fake_install_id_1", null, 0), onlyResult());
        PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(activity, 5, null, null, callback);
        assertEquals(Arrays.asList(5, null, null, "fake_install_id_5", null, 0), onlyResult());
    }

    @Test
    public void fakeSuccessRejectsNotSupervisedAndUnknownStatuses() {
        // Status 2 and the unknown 9 both yield status -1, the invalid status message and code -1.
        for (int status : new int[] {2, 9}) {
            PlayAgeVerificationBridge.checkAgeSignalsFakeSuccess(activity, status, 13, 15, callback);
            assertEquals(Arrays.asList(-1, null, null, null, "Invalid user status.", -1), onlyResult());
        }
    }

    @Test
    public void fakeFailKeepsNetworkAndUnavailableCodesAndMapsOthersToInternal() {
        PlayAgeVerificationBridge.checkAgeSignalsFakeFail(activity, 7, callback);
        assertEquals(Arrays.asList(-1, null, null, null,
                "Network error. Please check your connection.", 7), onlyResult());
        PlayAgeVerificationBridge.checkAgeSignalsFakeFail(activity, 16, callback);
        assertEquals(Arrays.asList(-1, null, null, null,
                "Age Signals API is not available yet (before Jan 1, 2026).", 16), onlyResult());
        // A code other than 7 or 16, here -2, comes back as 8 with the internal error message.
        PlayAgeVerificationBridge.checkAgeSignalsFakeFail(activity, -2, callback);
        assertEquals(Arrays.asList(-1, null, null, null,
                "Internal error. Please try again later.", 8), onlyResult());
    }
}

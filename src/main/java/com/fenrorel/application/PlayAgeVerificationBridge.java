/*
 * Wraps the Play Age Signals check in static calls that report through one callback using this
 * class's own integer status and error codes. checkAgeSignals hands each check to a new
 * RetryHelper, which runs attempt 1 with a 10 s timer and, on a timeout or retryable error,
 * attempt 2 with a 5 s timer. Success and final failure go through handleSuccessResult and
 * handleFailureResult, while a final timeout is reported by the helper itself. The two fake
 * variants feed preset results or exceptions through FakeAgeSignalsManager into the same handlers,
 * with no timer or retry, so UI code sees the same mapping.
 */
package com.fenrorel.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;

/**
 * 该工具类将 Play 年龄验证功能（Google Play Age Signals API）
 * 封装成静态方法。
 * 所有输出参数通过回调接口返回。
 *
 * 状态码说明：
 * - 0: 已验证 (Verified)
 * - 1: 受监督 (Supervised)
 * - 2: 未受监督 (Not Supervised)
 * - 3: 受监督的审批被拒绝 (Supervised Approval Denied)
 * - 4: 受监督的审批待处理 (Supervised Approval Pending)
 * - -1: 失败 (Failure)
 * - 5: 未知 (Unknown)
 *
 * 错误码说明：
 * - 0: 成功
 * - -2: 超时
 * - -1: 未知错误
 * - 7: 网络错误
 * - 8: 内部错误
 * - 16: API 不可用
 */
public class PlayAgeVerificationBridge {

    private static final String TAG = "PlayAgeVerification";

    // 自动重试相关常量
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * MAX_RETRY_COUNT counts all attempts, retries included. Attempt 1 waits FIRST_REQUEST_TIMEOUT
     * and attempt 2 waits SECOND_REQUEST_TIMEOUT, so a check that times out twice reports after
     * about 15 seconds.
     */
    private static final long FIRST_REQUEST_TIMEOUT = 10000;  // 10秒
    private static final long SECOND_REQUEST_TIMEOUT = 5000;   // 5秒

    // 用户状态常量 (AgeSignalsVerificationStatus -> int)
    public static final int STATUS_VERIFIED = 0;
    /**
     * These are this class's codes, not the library's values; convertStatusToInt and
     * convertToGoogleStatus translate between the two.
     */
    public static final int STATUS_SUPERVISED = 1;
    public static final int STATUS_NOT_SUPERVISED = 2;
    public static final int STATUS_SUPERVISED_APPROVAL_DENIED = 3;
    public static final int STATUS_SUPERVISED_APPROVAL_PENDING = 4;
    public static final int STATUS_FAILURE = -1;
    public static final int STATUS_UNKNOWN = 5;

    // 错误码常量
    public static final int ERROR_CODE_NONE = 0;           // 无错误（成功）
    /**
     * 7, 8 and 16 line up with AgeSignalsException codes through convertFromAgeSignalsErrorCode,
     * while -1 and -2 are local. An ApiException's status code is passed through unmapped, so
     * callers can also see values outside this list.
     */
    public static final int ERROR_CODE_UNKNOWN = -1;       // 未知错误
    public static final int ERROR_CODE_NETWORK_ERROR = 7;  // 网络错误
    public static final int ERROR_CODE_INTERNAL_ERROR = 8; // 内部错误
    /**
     * This code never comes from the library; only the RetryHelper timer produces it.
     */
    public static final int ERROR_CODE_TIMEOUT = -2;       // 超时
    public static final int ERROR_CODE_API_NOT_AVAILABLE = 16; // API 不可用

    // 用于异步结果的回调接口
    public interface IAgeVerificationCallback {
        /**
         * 当年龄验证请求完成时调用。
         *
         * @param status       用户状态（证书状态），如果验证失败则为 -1。
         * @param ageLower     年龄下限，如果不可用则为 null。
         * @param ageUpper     年龄上限，如果不可用则为 null。
         * @param installId    安装 ID。
         * @param errorMessage 错误信息，如果成功则为 null。
         * @param errorCode    错误码（ERROR_CODE_NONE 表示成功）。
         */
        void onResult(int status, Integer ageLower, Integer ageUpper, String installId, String errorMessage, int errorCode);
    }

    /**
     * 重试管理器类，负责处理请求的重试逻辑。
     */
    private static class RetryHelper {
        private final Activity activity;
        private final IAgeVerificationCallback callback;
        /**
         * Posting to the main looper puts the timer on the thread the isCompleted comment relies
         * on, whichever thread calls attemptRequest.
         */
        private final Handler timeoutHandler;
        /**
         * Holds only the current attempt's timer so cancelTimeout can remove it; attempt 2
         * overwrites it.
         */
        private Runnable timeoutRunnable;
        /**
         * Shared by both attempts of one check and reset at the start of each attempt. The timeout
         * runnable and the task listeners all run on the main thread, so the flag needs no
         * locking. Whichever of them runs first after a reset claims the attempt; an answer that
         * comes after its attempt timed out, or from an earlier attempt, is ignored.
         */
        private boolean isCompleted;
        /**
         * Number of the attempt now running. Listeners compare their own captured attemptNumber
         * with it, so a late answer from attempt 1 is dropped even after the reset below has set
         * isCompleted back to false.
         */
        private int activeAttempt;

        public RetryHelper(Activity activity, IAgeVerificationCallback callback) {
            this.isCompleted = false;
            this.activity = activity;
            this.callback = callback;
            this.timeoutHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * 开始尝试请求
         */
        public void attemptRequest(int attemptNumber) {
            // Reached only by a direct call with 3 or more, since shouldRetry stops the handlers
            // at attempt 2. This path returns without calling the callback.
            if (attemptNumber > MAX_RETRY_COUNT) {
                Log.e(TAG, "Max retry count reached. Giving up.");
                return;
            }

            // 确定当前尝试的超时时间
            long timeout = (attemptNumber == 1) ? FIRST_REQUEST_TIMEOUT : SECOND_REQUEST_TIMEOUT;
            Log.d(TAG, String.format("Attempt %d/%d - Timeout: %dms", attemptNumber, MAX_RETRY_COUNT, timeout));

            // 重置完成标志
            isCompleted = false;
            activeAttempt = attemptNumber;

            // 创建 Age Signals Manager
            Context context = activity.getApplicationContext();
            // A fresh manager and request are built for each attempt; nothing from attempt 1's
            // task is reused.
            AgeSignalsManager ageSignalsManager = AgeSignalsManagerFactory.create(context);
            AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();

            // 设置超时处理
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isCompleted) {
                        isCompleted = true;
                        Log.w(TAG, String.format("Request timeout after %dms (Attempt %d/%d)",
                                timeout, attemptNumber, MAX_RETRY_COUNT));
                        handleTimeout(attemptNumber);
                    }
                }
            };
            // The timer is posted before the request starts, so a task that never completes still
            // ends the attempt once the delay passes.
            timeoutHandler.postDelayed(timeoutRunnable, timeout);

            // 发起 API 请求
            ageSignalsManager.checkAgeSignals(ageSignalsRequest)
                    .addOnSuccessListener(activity, new OnSuccessListener<AgeSignalsResult>() {
                        @Override
                        public void onSuccess(AgeSignalsResult ageSignalsResult) {
                            if (!isCompleted && attemptNumber == activeAttempt) {
                                isCompleted = true;
                                // Cancels the timer first so it cannot also report or start a
                                // retry.
                                cancelTimeout();
                                Log.d(TAG, String.format("Request succeeded on attempt %d/%d",
                                        attemptNumber, MAX_RETRY_COUNT));
                                handleSuccessResult(ageSignalsResult, callback);
                            }
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (!isCompleted && attemptNumber == activeAttempt) {
                                isCompleted = true;
                                cancelTimeout();
                                Log.w(TAG, String.format("Request failed on attempt %d/%d: %s",
                                        attemptNumber, MAX_RETRY_COUNT, e.getMessage()));
                                handleFailure(e, attemptNumber);
                            }
                        }
                    });
        }

        /**
         * 处理超时
         */
        private void handleTimeout(int attemptNumber) {
            // 超时错误可以重试
            if (shouldRetry(ERROR_CODE_TIMEOUT, attemptNumber)) {
                Log.d(TAG, "Timeout is retryable. Starting next attempt...");
                attemptRequest(attemptNumber + 1);
            } else {
                // On attempt 2 shouldRetry returns false, so the message reads "Request timeout
                // after 2 attempts". A timeout reaches the callback only here, through the helper
                // rather than handleFailureResult.
                Log.e(TAG, "Timeout - Max retries reached or not retryable.");
                if (callback != null) {
                    callback.onResult(
                            STATUS_FAILURE,
                            null,
                            null,
                            null,
                            "Request timeout after " + attemptNumber + " attempts",
                            ERROR_CODE_TIMEOUT
                    );
                }
            }
        }

        /**
         * 处理失败
         */
        private void handleFailure(Exception e, int attemptNumber) {
            // Uses the same mapping as the final report. For example, an AgeSignalsException with
            // code 7 becomes 7 and is retried on attempt 1, while 16 is never retried and goes
            // straight to the callback.
            int errorCode = extractErrorCode(e);

            // 判断是否可以重试
            if (shouldRetry(errorCode, attemptNumber)) {
                Log.d(TAG, String.format("Error code %d is retryable. Starting next attempt...", errorCode));
                attemptRequest(attemptNumber + 1);
            } else {
                Log.e(TAG, String.format("Error code %d - Not retryable or max retries reached.", errorCode));
                // handleFailureResult extracts the code again from the same exception and pairs it
                // with a message.
                handleFailureResult(e, callback);
            }
        }

        /**
         * 取消超时计时器
         */
        private void cancelTimeout() {
            // The null check makes repeat calls harmless after the timer has been removed.
            if (timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
        }

        /**
         * 判断错误码是否可以重试
         */
        private boolean shouldRetry(int errorCode, int currentAttempt) {
            // 如果已经达到最大重试次数，不再重试
            if (currentAttempt >= MAX_RETRY_COUNT) {
                // At attempt 2 or later nothing is retried. Before that, only timeout, unknown,
                // network and internal codes are retried, so 16 or any other ApiException status
                // fails at once.
                return false;
            }

            // 可重试的错误码列表
            return errorCode == ERROR_CODE_TIMEOUT ||
                    errorCode == ERROR_CODE_UNKNOWN ||
                    errorCode == ERROR_CODE_NETWORK_ERROR ||
                    errorCode == ERROR_CODE_INTERNAL_ERROR;
        }
    }

    /**
     * 检查设备的年龄验证证书。
     * 最多尝试2次（首次10秒超时，重试5秒超时）。
     *
     * @param activity 当前 Activity。
     * @param callback 用于返回结果的回调接口。
     */
    @SuppressWarnings("unused")
    public static void checkAgeSignals(final Activity activity, final IAgeVerificationCallback callback) {

        // Rejected before any helper or timer exists. A null callback means nothing is reported,
        // here and in every handler.
        if (activity == null) {
            Log.e(TAG, "Activity is null!");
            if (callback != null) {
                callback.onResult(STATUS_FAILURE, null, null, null, "Activity is null.", ERROR_CODE_UNKNOWN);
            }
            return;
        }

        Log.d(TAG, "Starting Age Signals API request with retry logic...");

        // 创建重试管理器并开始第一次尝试
        RetryHelper retryHelper = new RetryHelper(activity, callback);
        retryHelper.attemptRequest(1); // 从第1次尝试开始
    }

    /**
     * 返回临时假数据用于 UI 测试（成功返回）。
     * Fake version that returns temporary data for UI testing (success returns).
     * <p>
     * 使用 Google Play Age Signals API 提供的 FakeAgeSignalsManager 来模拟成功返回。
     * Uses FakeAgeSignalsManager to simulate successful responses.
     *
     * @param activity 当前 Activity。
     * @param userStatus 用于模拟返回的用户状态，其他值视为无效。
     *                   0 = 已验证 (Verified)
     *                   1 = 受监督 (Supervised)
     *                   3 = 受监督的审批被拒绝 (Supervised Approval Denied)
     *                   4 = 受监督的审批待处理 (Supervised Approval Pending)
     *                   5 = 未知 (Unknown)
     * @param ageLower 如果 userStatus 是 STATUS_SUPERVISED、STATUS_SUPERVISED_APPROVAL_PENDING 或 STATUS_SUPERVISED_APPROVAL_DENIED，使用的年龄下限。
     * @param ageUpper 如果 userStatus 是 STATUS_SUPERVISED、STATUS_SUPERVISED_APPROVAL_PENDING 或 STATUS_SUPERVISED_APPROVAL_DENIED，使用的年龄上限。
     * @param callback 用于返回结果的回调接口。
     */
    @SuppressWarnings("unused")
    public static void checkAgeSignalsFakeSuccess(
            final Activity activity,
            final int userStatus,
            final Integer ageLower,
            final Integer ageUpper,
            final IAgeVerificationCallback callback) {

        if (activity == null) {
            Log.e(TAG, "Activity is null!");
            if (callback != null) {
                callback.onResult(STATUS_FAILURE, null, null, null, "Activity is null.", ERROR_CODE_UNKNOWN);
            }
            return;
        }

        Log.d(TAG, "Using FAKE success data for testing...");

        // 将整数状态转换为 Google API 的 AgeSignalsVerificationStatus 枚举
        Integer googleUserStatus = convertToGoogleStatus(userStatus);
        // convertToGoogleStatus accepts only 0, 1, 3, 4 and 5; 2 or any other value ends here with
        // an "Invalid user status." result.
        if (googleUserStatus == null) {
            Log.e(TAG, "Invalid user status: " + userStatus);
            if (callback != null) {
                callback.onResult(STATUS_FAILURE, null, null, null, "Invalid user status.", ERROR_CODE_UNKNOWN);
            }
            return;
        }

        // 构建 AgeSignalsResult
        AgeSignalsResult fakeResult = AgeSignalsResult.builder()
                .setUserStatus(googleUserStatus)
                .setInstallId("fake_install_id_" + userStatus)
                .build();

        // 如果是监督状态，添加年龄范围
        if (userStatus == STATUS_SUPERVISED ||
            userStatus == STATUS_SUPERVISED_APPROVAL_PENDING ||
            userStatus == STATUS_SUPERVISED_APPROVAL_DENIED) {
            // Ages are added only for a supervised status with both bounds given, e.g. status 1
            // with 13 and 15. Status 0 with the same bounds, or status 1 with one null bound,
            // keeps the first result without ages.
            if (ageLower != null && ageUpper != null) {
                fakeResult = AgeSignalsResult.builder()
                        .setUserStatus(googleUserStatus)
                        .setInstallId("fake_install_id_" + userStatus)
                        .setAgeLower(ageLower)
                        .setAgeUpper(ageUpper)
                        .build();
            }
        }

        // 设置 FakeAgeSignalsManager 使其成功
        final FakeAgeSignalsManager fakeManager = new FakeAgeSignalsManager();
        // The fake returns this preset result from its next checkAgeSignals call instead of
        // contacting Play.
        fakeManager.setNextAgeSignalsResult(fakeResult);

        // 调用 checkAgeSignals，返回预设的成功结果
        AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();
        // Unlike the real path, there is no timer, no retry and no activity scope: these are plain
        // listeners, and the activity is only null-checked.
        fakeManager.checkAgeSignals(ageSignalsRequest)
                .addOnSuccessListener(new OnSuccessListener<AgeSignalsResult>() {
                    @Override
                    public void onSuccess(AgeSignalsResult ageSignalsResult) {
                        Log.d(TAG, "FAKE success data returned.");
                        handleSuccessResult(ageSignalsResult, callback);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // 这不应该被调用，但为了完整性还是处理一下
                        Log.e(TAG, "FAKE manager unexpectedly failed: " + e.getMessage());
                        if (callback != null) {
                            // Reported with code 8 directly, bypassing extractErrorCode.
                            callback.onResult(STATUS_FAILURE, null, null, null,
                                    "Fake manager failed: " + e.getMessage(), ERROR_CODE_INTERNAL_ERROR);
                        }
                    }
                });
    }

    /**
     * 返回临时假数据用于 UI 测试（失败返回）。
     * Fake version that returns temporary data for UI testing (failure returns).
     * <p>
     * 使用 Google Play Age Signals API 提供的 FakeAgeSignalsManager 来模拟失败返回。
     * Uses FakeAgeSignalsManager to simulate failure responses.
     *
     * @param activity 当前 Activity。
     * @param errorCode 用于模拟的错误码。
     *                  ERROR_CODE_NETWORK_ERROR = 7
     *                  ERROR_CODE_API_NOT_AVAILABLE = 16
     *                  其他值按内部错误 (8) 模拟
     * @param callback 用于返回结果的回调接口。
     */
    @SuppressWarnings("unused")
    public static void checkAgeSignalsFakeFail(
            final Activity activity,
            final int errorCode,
            final IAgeVerificationCallback callback) {

        if (activity == null) {
            Log.e(TAG, "Activity is null!");
            if (callback != null) {
                callback.onResult(STATUS_FAILURE, null, null, null, "Activity is null.", ERROR_CODE_UNKNOWN);
            }
            return;
        }

        Log.d(TAG, "Using FAKE failure data for testing with error code: " + errorCode);

        // 将整数错误码转换为 AgeSignalsException 的错误码
        int googleErrorCode = convertToAgeSignalsErrorCode(errorCode);

        // 创建 AgeSignalsException
        AgeSignalsException fakeException = new AgeSignalsException(googleErrorCode);

        // 设置 FakeAgeSignalsManager 使其失败
        final FakeAgeSignalsManager fakeManager = new FakeAgeSignalsManager();
        // The next checkAgeSignals call fails with this exception.
        fakeManager.setNextAgeSignalsException(fakeException);

        // 调用 checkAgeSignals，返回预设的失败结果
        AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();
        fakeManager.checkAgeSignals(ageSignalsRequest)
                .addOnSuccessListener(new OnSuccessListener<AgeSignalsResult>() {
                    @Override
                    public void onSuccess(AgeSignalsResult ageSignalsResult) {
                        // 这不应该被调用，但为了完整性还是处理一下
                        Log.w(TAG, "FAKE failure test unexpectedly succeeded.");
                        handleSuccessResult(ageSignalsResult, callback);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "FAKE failure data returned as expected.");
                        // Reported once with no retry, unlike the real path.
                        handleFailureResult(e, callback);
                    }
                });
    }

    /**
     * 处理成功结果（供真实 API 和假版本共用）。
     */
    private static void handleSuccessResult(AgeSignalsResult ageSignalsResult, IAgeVerificationCallback callback) {
        // A null callback returns before the result is read, so nothing is logged either.
        if (callback == null) return;

        String installId = ageSignalsResult.installId();
        Integer userStatus = ageSignalsResult.userStatus();
        Integer ageLower = ageSignalsResult.ageLower();
        Integer ageUpper = ageSignalsResult.ageUpper();

        // An unrecognized or null status becomes 5. Ages and install ID are passed on as the
        // result gives them, so the age bounds can be null.
        int statusInt = convertStatusToInt(userStatus);

        Log.d(TAG, "Success - Status: " + statusInt + ", Age: " + ageLower + "-" + ageUpper + ", InstallId: " + installId);

        // 通过回调返回结果，错误码为 NONE（成功）
        callback.onResult(statusInt, ageLower, ageUpper, installId, null, ERROR_CODE_NONE);
    }

    /**
     * 处理失败结果（供真实 API 和假版本共用）。
     */
    private static void handleFailureResult(Exception e, IAgeVerificationCallback callback) {
        if (callback == null) return;

        // Gets its code from extractErrorCode, so, for example, an AgeSignalsException with an
        // unlisted code reaches callers as -1 with the exception's own message.
        int errorCode = extractErrorCode(e);
        String errorMessage = getErrorMessage(errorCode, e);

        Log.e(TAG, "Failure - ErrorCode: " + errorCode + ", Message: " + errorMessage);

        // 通过回调返回失败结果
        callback.onResult(STATUS_FAILURE, null, null, null, errorMessage, errorCode);
    }

    /**
     * 从异常中提取错误码。
     */
    private static int extractErrorCode(Exception e) {
        // Checked before ApiException so its codes go through the mapping. An ApiException status
        // is returned as is, and any other exception gives -1.
        if (e instanceof AgeSignalsException) {
            AgeSignalsException ageSignalsException = (AgeSignalsException) e;
            return convertFromAgeSignalsErrorCode(ageSignalsException.getErrorCode());
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            return apiException.getStatusCode();
        }
        return ERROR_CODE_UNKNOWN;
    }

    /**
     * 将 AgeSignalsVerificationStatus 转换为整数。
     */
    private static int convertStatusToInt(Integer userStatus) {
        // Starts at 5, so null and any value matching none of the branches both come out as 5.
        int statusInt = STATUS_UNKNOWN;
        if (userStatus == null) {
            statusInt = STATUS_UNKNOWN;
        } else if (userStatus.equals(AgeSignalsVerificationStatus.VERIFIED)) {
            statusInt = STATUS_VERIFIED;
        } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED)) {
            statusInt = STATUS_SUPERVISED;
        } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING)) {
            statusInt = STATUS_SUPERVISED_APPROVAL_PENDING;
        } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED)) {
            statusInt = STATUS_SUPERVISED_APPROVAL_DENIED;
        } else if (userStatus.equals(AgeSignalsVerificationStatus.UNKNOWN)) {
            statusInt = STATUS_UNKNOWN;
        }
        return statusInt;
    }

    /**
     * 根据错误码生成错误信息。
     */
    private static String getErrorMessage(int errorCode, Exception e) {
        // Codes without a fixed text fall to default and use the exception's message, or "Unknown
        // error with code: N" when it has none. An ApiException status such as 10 takes that path.
        switch (errorCode) {
            case ERROR_CODE_TIMEOUT:
                return "Request timeout.";
            case ERROR_CODE_API_NOT_AVAILABLE:
                return "Age Signals API is not available yet (before Jan 1, 2026).";
            case ERROR_CODE_NETWORK_ERROR:
                return "Network error. Please check your connection.";
            case ERROR_CODE_INTERNAL_ERROR:
                return "Internal error. Please try again later.";
            case ERROR_CODE_UNKNOWN:
            default:
                return e.getMessage() != null ? e.getMessage() : "Unknown error with code: " + errorCode;
        }
    }

    /**
     * 将整数状态转换为 Google API 的 AgeSignalsVerificationStatus 枚举值。
     *
     * @param status 整数状态 (0, 1, 3, 4, 5)
     * @return Google API 的 AgeSignalsVerificationStatus 枚举对应的整数值，如果无效则为 null
     */
    private static Integer convertToGoogleStatus(int status) {
        // Inverse of convertStatusToInt for the five accepted values; null marks the rest as
        // invalid.
        switch (status) {
            case STATUS_VERIFIED:
                return AgeSignalsVerificationStatus.VERIFIED;
            case STATUS_SUPERVISED:
                return AgeSignalsVerificationStatus.SUPERVISED;
            case STATUS_SUPERVISED_APPROVAL_PENDING:
                return AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING;
            case STATUS_SUPERVISED_APPROVAL_DENIED:
                return AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED;
            case STATUS_UNKNOWN:
                return AgeSignalsVerificationStatus.UNKNOWN;
            default:
                return null;
        }
    }

    /**
     * 将错误码从 AgeSignalsException 转换为本类的错误码。
     *
     * @param ageSignalsErrorCode AgeSignalsException 的错误码
     * @return 本类的错误码
     */
    private static int convertFromAgeSignalsErrorCode(int ageSignalsErrorCode) {
        // Only 16, 7 and 8 keep their meaning. Every other library code collapses to -1, which
        // shouldRetry treats as retryable.
        switch (ageSignalsErrorCode) {
            case 16:
                return ERROR_CODE_API_NOT_AVAILABLE;
            case 7:
                return ERROR_CODE_NETWORK_ERROR;
            case 8:
                return ERROR_CODE_INTERNAL_ERROR;
            default:
                return ERROR_CODE_UNKNOWN;
        }
    }

    /**
     * 将本类的错误码转换为 AgeSignalsException 的错误码。
     *
     * @param unityErrorCode 本类的错误码
     * @return AgeSignalsException 的错误码
     */
    private static int convertToAgeSignalsErrorCode(int unityErrorCode) {
        // Only 16 and 7 map to their own library codes; everything else, -1 and -2 included,
        // becomes 8.
        switch (unityErrorCode) {
            case ERROR_CODE_API_NOT_AVAILABLE:
                return 16;
            case ERROR_CODE_NETWORK_ERROR:
                return 7;
            case ERROR_CODE_INTERNAL_ERROR:
            case ERROR_CODE_UNKNOWN:
            default:
                return 8; // 默认使用内部错误
        }
    }
}

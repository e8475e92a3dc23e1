package com.fenrorel.application;

/**
 * Implemented by the game, which hands it in through JNI; ShowPolicyPop calls it when the policy
 * dialog's button is pressed.
 */
public interface LYJavaPureCallback {
    void OnCallback();
}

/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves.
 * The listener through which sign-in, profile and share requests report back.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

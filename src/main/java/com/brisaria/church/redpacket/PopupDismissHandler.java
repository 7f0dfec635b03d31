/*
 * Forwards the PopupWindow dismiss event to the popup's dismiss listener, which ShakeFragment uses
 * to restart shake detection.
 */
package com.brisaria.church.redpacket;

import android.widget.PopupWindow;

final class PopupDismissHandler implements PopupWindow.OnDismissListener {
  private ShakePopup popup;

  PopupDismissHandler(ShakePopup popup) { this.popup = popup; }

  @Override public void onDismiss() {
    popup.dismissListener.onDismissed();
  }
}

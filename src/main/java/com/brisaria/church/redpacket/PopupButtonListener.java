/*
 * Forwards a click on the popup's button to the popup's current action listener, which
 * ShakeFragment.showPacket sets before showing it.
 */
package com.brisaria.church.redpacket;

import android.view.View;

final class PopupButtonListener implements View.OnClickListener {
  private ShakePopup popup;

  PopupButtonListener(ShakePopup popup) { this.popup = popup; }

  @Override
  public void onClick(View view) {
    popup.actionListener.onAction();
  }
}

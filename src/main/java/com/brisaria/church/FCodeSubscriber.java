/*
 * An Rx subscriber that turns each emitted FCodeStudentModel into a dialog: it puts the student's
 * nickname into the prebuilt view, wires the share and cancel buttons, then creates and shows the
 * dialog. The dialog is stored in IndexActivity.dialog, and both click listeners reach it through
 * the activity field this class exposes.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisaria.church.pcenter.model.FCodeStudentModel;

import rx.Subscriber;

final class FCodeSubscriber extends Subscriber {

    final IndexActivity activity;
    private View dialogView;
    private TextView nicknameView;
    private Button shareButton;
    private Button cancelButton;
    private AlertDialog.Builder dialogBuilder;

    FCodeSubscriber(IndexActivity activity,
                    AlertDialog.Builder dialogBuilder,
                    View dialogView,
                    TextView nicknameView,
                    Button shareButton,
                    Button cancelButton) {
        this.activity = activity;
        this.dialogBuilder = dialogBuilder;
        this.dialogView = dialogView;
        this.nicknameView = nicknameView;
        this.shareButton = shareButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public final void onCompleted() {

    }

    /**
     * Errors are swallowed, so no dialog appears and the user sees nothing.
     */
    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object fCodeStudentModel) {
        FCodeStudentModel model = ((FCodeStudentModel) fCodeStudentModel);
        dialogBuilder.setView(dialogView);
        nicknameView.setText(model.getStudentNickName());
        shareButton.setOnClickListener(new FCodeShareClickListener(FCodeSubscriber.this));
        cancelButton.setOnClickListener(new FCodeCancelClickListener(FCodeSubscriber.this));
        // The dialog is stored before it is shown so that either button's listener can dismiss
        // this exact dialog. Each onNext replaces the previous reference.
        activity.dialog = dialogBuilder.create();
        activity.dialog.show();
    }
}

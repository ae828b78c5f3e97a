/*
 * A confirmation dialog with an optional title bar, a message and two buttons, using the
 * dialog_attention layout and the Transparent style. The constructors only store text; onCreate
 * sets the content view and initViews then finds the views, fills them and wires the buttons. A
 * null text leaves that view's layout default in place. Each button tells the optional
 * DialogButtonListener and then cancels the dialog.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

public class AttentionDialog extends Dialog {

    String message;
    String title;
    String okText;
    String cancelText;
    private boolean showTitle;
    private TextView titleView;
    private TextView contentView;

    private RelativeLayout titleLayout;
    private Button okButton;
    private Button cancelButton;
    Handler uiHandler;
    DialogButtonListener buttonListener;

    public interface DialogButtonListener {
        void onConfirm();

        void onCancel();
    }

    public AttentionDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context, R.style.Transparent);
        this.message = message;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        // A null title hides the whole title bar, because showTitle is derived from it.
        this.showTitle = title != null;
    }

    /**
     * This constructor never sets title, so the title text stays as the layout defines it and only
     * showTitle decides whether the bar shows.
     */
    public AttentionDialog(Context context, String message, String okText, String cancelText, boolean showTitle) {
        super(context, R.style.Transparent);
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showTitle = showTitle;
    }

    private void initViews() {
        uiHandler = new Handler();
        titleView = (TextView) findViewById(R.id.inputtitle);
        contentView = (TextView) findViewById(R.id.inputcontent);
        titleLayout = (RelativeLayout) findViewById(R.id.dialog_rl_title);
        okButton = (Button) findViewById(R.id.pwd_ok);
        cancelButton = (Button) findViewById(R.id.pwd_cancel);
        if (title != null) {
            titleView.setText(title);
        }

        if (!showTitle) {
            titleLayout.setVisibility(View.GONE);
        }

        if (message != null) {
            contentView.setText(message);
            // Longer messages get a minimum height of 100dp. For example, a 21-character message
            // passes the check, while one of exactly 20 characters keeps the layout's height.
            if (message.length() > 20) {
                contentView.setMinHeight(ScreenUtils.dpToPx(getContext(), 100));
            }
        }

        if (okText != null) {
            okButton.setText(okText);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before cancel(), so it acts while the dialog is still showing.
                // The click handler reads buttonListener at click time, so setButtonListener may
                // be called before or after show().
                if (buttonListener != null) {
                    buttonListener.onConfirm();
                }
                AttentionDialog.this.cancel();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onCancel();
                }
                AttentionDialog.this.cancel();
            }

        });
    }

    public void setButtonListener(DialogButtonListener listener) {
        buttonListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, since findViewById only finds views once
        // the layout is attached.
        setContentView(R.layout.dialog_attention);
        this.initViews();
    }
}

/*
 * Dialog showing the user's QR code, avatar, name and shortened address. All of these are passed
 * to the constructor and put into the views when onCreate runs initViews.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class QrCodeDialog extends Dialog {

    private ImageView qrCodeView;
    private ImageView userFaceView;

    private TextView userNameView;
    private TextView userAddressView;

    Bitmap userFace;
    String userName;
    String userAddress;
    Bitmap qrCode;

    public QrCodeDialog(Context context, Bitmap userFace, String userName,
                        String userAddress, Bitmap qrCode) {
        // Uses the Transparent style, and the values are only held here until onCreate shows them.
        super(context, R.style.Transparent);
        this.userFace = userFace;
        this.userName = userName;
        this.userAddress = userAddress;
        this.qrCode = qrCode;
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.imageview_erweima);
        qrCodeView.setImageBitmap(qrCode);

        userFaceView = (ImageView) findViewById(R.id.imageview_user_face);
        userFaceView.setImageBitmap(userFace);

        userNameView = (TextView) findViewById(R.id.textview_user_name);
        userAddressView = (TextView) findViewById(R.id.textview_user_address);

        userNameView.setText(userName);
        // A null address leaves the address view unchanged. Otherwise the address is split on
        // single spaces and keeps only its first two parts, so "A B C" shows as "A B", while a
        // one-part address is shown whole.
        if (userAddress != null) {
            String[] addressArray = userAddress.split(" ");
            if (addressArray.length > 1) {
                userAddress = addressArray[0];
                userAddress = addressArray[0] + " " + addressArray[1];
            }
            userAddressView.setText(userAddress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_erweima_show);
        initViews();
    }
}

/*
 * Shows and edits a user role. When the launching intent carries CURRENT_EDIT_MODE 1, it displays
 * the serialized "role" extra and sends each confirmed change straight to the server by role id.
 * Otherwise the user picks an industry and occupation, fills in nickname and address, and submits
 * them together with the commit button. onCreate must bind the content views and the title bar
 * before initData runs, because initData writes to rightText, industryText and commitButton. A
 * successful save finishes the activity, which always hands result code 100 back to the caller
 * that used request code 100.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIIndustry;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithIndustryArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRole;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.component.IndustryPickerDialog;
import com.fenvovio.keyikeyi.ui.dialog.EditInfoDialog;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public class Activity_EditRole extends BaseTitleActivity implements
        OnClickListener {

    /**
     * Set from the intent in initData. A value of 1 means editing an existing role, and any other
     * value means creating one. It is static, so the value belongs to the class rather than to one
     * activity instance.
     */
    private static int editMode = 0;
    /**
     * Toggle for the title bar's right text, where 0 means the fields are locked and 1 means
     * editing. It is static, so all instances of this activity share it.
     */
    private static int titleEditing = 0;
    private TextView titleText;
    private TextView rightText;
    private TextView industryText;
    private TextView nickText;
    private TextView addressText;
    private ImageView backButton;
    private ImageView rightButton;
    private ImageView avatarView;
    private Button commitButton;
    private ImageLoader2 imageLoader;
    private RequestQueue requestQueue;
    private ResponseCallback saveCallback;
    private ResponseCallback industryCallback;
    /**
     * Industry tree that industryCallback fills on a 200 reply. It stays null until that request
     * succeeds, and the picker reads from it by index.
     */
    private ArrayList<APIIndustry> industries;

    private String token;
    private DataManager prefs;

    /**
     * Id of the existing role, taken from the "role" extra in edit mode and sent by saveRole.
     */
    private int roleId;
    /**
     * Roleinfo id of the occupation chosen in the picker. Only the create-mode commit request uses
     * it, and it stays 0 until a selection succeeds.
     */
    private int roleInfoId;

    /**
     * Uses request code 100, the same value that finish() returns as its result code. No mode
     * extra is set here, so editMode reads 0 and the screen opens for creating a role.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, Activity_EditRole.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The dialog is always prefilled with the current nickname, whatever editMode is. A value
     * equal to the current text does nothing. A blank value, or one over StringUtils' byte limit,
     * only shows a toast and leaves the view unchanged. Any other value replaces the text and
     * calls saveRole, which sends a request only in edit mode.
     */
    private void showNicknameDialog(final TextView nickView) {
        EditInfoDialog dialog = new EditInfoDialog(this, "修改昵称", nickView
                .getText().toString(), false);
        dialog.setListener(new EditInfoDialog.EditInfoListener() {
            @Override
            public void onTextConfirmed(String info) {
                if (!nickView.getText().toString().equals(info)) {
                    if (StringUtils.isBlank(info)) {
                        ToastUtils.show(Activity_EditRole.this, "昵称不可为空");
                    } else if (StringUtils.isOverByteLimit(info)) {
                        ToastUtils.show(Activity_EditRole.this, "昵称过长");
                    } else {
                        nickView.setText(info);
                        saveRole();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills the views from the role given in edit mode. The industry line is built as "cname |
     * oname", the same "x | y" layout that the picker writes.
     */
    private void showRole(APIRole role) {
        industryText.setText(role.getCname() + " | " + role.getOname());
        nickText.setText(role.getRole_nickname());
        addressText.setText(role.getRole_address());
        loadAvatar(role.getPicurl());
    }

    /**
     * A null url leaves whatever image the view already shows.
     */
    private void loadAvatar(String avatarUrl) {
        if (avatarUrl != null) {
            imageLoader.loadResized(avatarUrl, avatarView, -1, -1);
        }
    }

    /**
     * Shared edit dialog for a text field. Unlike the nickname dialog it applies no blank or
     * length check, so any changed text, even empty, is written to the view and saved.
     */
    private void showEditDialog(String dialogTitle, final TextView targetView,
            boolean isMultiLine) {
        String dialogContent = "";
        // Existing text is only prefilled when editing an existing role
        if (editMode == 1) {
            dialogContent = targetView.getText().toString();
        }
        EditInfoDialog dialog = new EditInfoDialog(this, dialogTitle,
                dialogContent, isMultiLine);
        dialog.setListener(new EditInfoDialog.EditInfoListener() {
            @Override
            public void onTextConfirmed(String info) {
                if (!targetView.getText().toString().equals(info)) {
                    targetView.setText(info);
                    saveRole();
                }
            }
        });
        dialog.show();
    }

    /**
     * Only the nickname, address and commit views get this activity as click listener here. The
     * industry view is wired in initData, and only outside edit mode.
     */
    private void bindViews() {
        industryText = (TextView) findViewById(R.id.textview_set_industry);
        nickText = (TextView) findViewById(R.id.edittext_set_nick);
        addressText = (TextView) findViewById(R.id.edittext_set_address);
        avatarView = (ImageView) findViewById(R.id.networkimagev_job_image);
        commitButton = (Button) findViewById(R.id.button_commit);

        commitButton.setOnClickListener(this);
        nickText.setOnClickListener(this);
        addressText.setOnClickListener(this);
    }

    private void initData() {
        prefs = DataManager.getInstance(Activity_EditRole.this);
        requestQueue = AppContext.getRequestQueue();
        token = prefs.getCurrentToken();

        // Handles the reply to both update requests. Parse exceptions are swallowed, so a bad body
        // leaves resultBase null and shows the data-error toast. Status 200 shows the server
        // message and finishes, and other statuses go to ActivityStack's error handling. A network
        // error produces no message at all.
        saveCallback = new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError e) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase resultBase = null;
                try {
                    resultBase = APIRequestResultWithIndustryArray
                            .parse(response.toString());
                } catch (Exception e) {
                }
                if (resultBase == null) {
                    ToastUtils.show(mContext, "数据异常");
                } else if (resultBase.getStatus() == 200) {
                    Toast.makeText(Activity_EditRole.this,
                            resultBase.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ActivityStack.getInstance().handleErrorCode(
                            Activity_EditRole.this, resultBase.getStatus(),
                            resultBase.getMsg());
                }
            }
        };
        // Loads the industry list the picker needs. Parsing and status handling match
        // saveCallback, but on 200 it only stores the list and the screen stays open.
        industryCallback = new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase resultBase = null;
                try {
                    resultBase = APIRequestResultWithIndustryArray.parse(response
                            .toString());
                } catch (Exception e) {
                }
                if (resultBase == null) {
                    ToastUtils.show(mContext, "数据异常");
                } else if (resultBase.getStatus() == 200) {
                    industries = ((APIRequestResultWithIndustryArray) resultBase).getData();
                } else {
                    ActivityStack.getInstance().handleErrorCode(
                            Activity_EditRole.this, resultBase.getStatus(),
                            resultBase.getMsg());
                }
            }
        };

        // Must be read before the mode check below and before any saveRole call, since both branch
        // on it.
        editMode = getIntent().getIntExtra("CURRENT_EDIT_MODE", 0);

        // The list is requested in both modes, but only the create-mode industry picker reads it.
        StringRequest stringRequest = NetRequestUtils
                .requestIndustryList(industryCallback);
        requestQueue.add(stringRequest);

        // In edit mode the commit button is hidden, so changes reach the server only through
        // saveRole from the dialogs, and the right text ends up hidden too. A mode-1 intent is
        // expected to carry a "role" extra, whose id and fields are read directly.
        if (editMode == 1) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("编 辑");
            Intent intent = getIntent();
            APIRole role = (APIRole) intent
                    .getSerializableExtra("role");
            roleId = role.getRole_id();
            showRole(role);
            commitButton.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            // The industry can be chosen only in create mode, through the picker opened in
            // onClick.
            industryText.setOnClickListener(this);
        }
    }

    /**
     * The right text toggles between an editing state that unlocks nickname and address and a
     * locked state that saves. It starts hidden, and initData keeps it hidden.
     */
    private void initTitleBar() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.imagebutton_left_back:
                    onBackPressed();
                    break;
                case R.id.textview_right_text:
                    // Trace: a tap with titleEditing 0 enables both fields and sets it to 1. The
                    // next tap locks them again, calls saveRole and resets it to 0.
                    if (titleEditing == 0) {
                        nickText.setEnabled(true);
                        addressText.setEnabled(true);
                        rightText.setText("保 存");
                        titleEditing = 1;
                    } else {
                        industryText.setClickable(false);
                        nickText.setEnabled(false);
                        addressText.setEnabled(false);
                        rightText.setText("编 辑");
                        saveRole();
                        titleEditing = 0;
                    }
                    break;
                default:
                    break;
                }
            }
        };
        titleText = (TextView) findViewById(R.id.textview_title_content);
        backButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        rightText = (TextView) findViewById(R.id.textview_right_text);
        rightText.setTextColor(this.getResources().getColor(
                R.color.keyikeyi_common_light_green));

        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        titleText.setText("个人角色");
        backButton.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(View.GONE);
    }

    /**
     * Sends the trimmed nickname and address for roleId, but only in edit mode. In create mode it
     * does nothing, so the values wait in the views until the commit button sends them with
     * roleInfoId.
     */
    private void saveRole() {
        if (editMode == 1) {
            StringRequest stringRequest = NetRequestUtils.updateRoleInfoById(
                    token, roleId, nickText.getText().toString().trim(),
                    addressText.getText().toString().trim(), saveCallback);
            AppContext.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The industry text must be at
     * least 2 characters after trimming, the nickname at least 2 characters untrimmed, and the
     * address at least 5 after trimming. Example: the address "  abcd " trims to 4 characters and
     * is rejected.
     */
    private boolean validateInput() {
        if (industryText.getText().toString().trim().length() < 2) {
            Toast.makeText(this, "请先选择行业", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (nickText.getText().toString().length() < 2) {
            Toast.makeText(this, "昵称至少两个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (addressText.getText().toString().trim().length() < 5) {
            Toast.makeText(this, "请填写完整地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Every close through finish, including the successful save in saveCallback, reports result
     * code 100 with an empty intent.
     */
    @Override
    public void finish() {
        setResult(100, new Intent());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_set_industry:
            // The picker receives the industries list as it stands at the moment of the tap.
            IndustryPickerDialog dialog = new IndustryPickerDialog(
                    Activity_EditRole.this, industries,
                    new IndustryPickerDialog.OnOccupationSelectedListener() {
                        @Override
                        public void onOccupationSelected(int industryIndex,
                                int occupationIndex) {
                            // The selection is read by industry and occupation index. Any
                            // exception along the way is swallowed, leaving the text, roleInfoId
                            // and avatar unchanged. On success the avatar switches to the
                            // occupation's role_face image.
                            try {
                                roleInfoId = industries
                                        .get(industryIndex)
                                        .getOccupation()
                                        .get(occupationIndex).getRoleinfo_id();
                                industryText.setText(industries
                                        .get(industryIndex).getCareer_name()
                                        + " | "
                                        + industries.get(industryIndex)
                                                .getOccupation()
                                                .get(occupationIndex)
                                                .getOccupation_name());
                                String url = industries.get(industryIndex)
                                        .getOccupation().get(occupationIndex)
                                        .getRole_face();
                                loadAvatar(url);
                                // This case is reached only if the industry view has a click
                                // listener, which initData adds only in create mode. There
                                // saveRole sends nothing, and the choice goes out with the commit
                                // request.
                                saveRole();
                            } catch (Exception e) {
                            }
                        }
                    });
            dialog.show();
            break;
        case R.id.edittext_set_nick:
            showNicknameDialog(nickText);
            break;
        case R.id.edittext_set_address:
            showEditDialog("修改联系地址", addressText, true);
            break;
        case R.id.button_commit:
            // Creates the role from the chosen occupation id. The reply runs saveCallback, which
            // closes the screen on status 200.
            if (validateInput()) {
                StringRequest stringRequest = NetRequestUtils
                        .updateRoleInfo(token, roleInfoId, nickText.getText()
                                .toString().trim(), addressText.getText()
                                .toString().trim(), saveCallback);
                AppContext.getRequestQueue().add(stringRequest);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_role);
        // The image loader must exist before initData, whose edit-mode branch loads the role's
        // avatar.
        imageLoader = GlideImageLoaders.with(this);
        bindViews();
        initTitleBar();
        initData();
    }
}

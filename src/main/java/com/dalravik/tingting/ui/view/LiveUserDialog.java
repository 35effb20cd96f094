/*
 * Holds the user's data in fields that the setters fill before the dialog is shown; onCreate reads
 * them once to fill the face, name and gender views. Later calls to those setters do not change
 * what is already shown. setFollowed is the exception: it updates the follow button at once
 * through showFollow, and before onCreate it only stores the flag, which onCreate then applies.
 * Follow and close taps go to the listeners.
 */
package com.dalravik.tingting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.bean.LiveUserEnum;

/**
 * A user's card in the live screens: face, name, gender and a follow button. The follow button
 * shows only to an audience member looking at an anchor who is not followed yet.
 */
public class LiveUserDialog extends Dialog {

    public interface OnFollowListener {
        void onFollow();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * With this default, and no call to setUserType, the follow button stays hidden.
     */
    private LiveUserEnum userType = LiveUserEnum.AUDIENCE_SILENT;
    private String userId;
    private String faceUrl;
    private String userName;
    private int gender;
    private boolean followed;
    private OnFollowListener onFollowListener;
    private OnCloseListener onCloseListener;
    private TextView followText;

    public LiveUserDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_user);
        ImageView face = findViewById(R.id.live_user_dialog_face);
        TextView name = findViewById(R.id.live_user_dialog_name);
        TextView genderText = findViewById(R.id.live_user_dialog_gender);
        followText = findViewById(R.id.live_user_dialog_follow);
        // A null or empty URL shows the default header image instead.
        if (!TextUtils.isEmpty(faceUrl)) {
            ImageShowUtils.instance.loadAvatar(faceUrl, face);
        } else {
            face.setImageResource(R.mipmap.default_header_small);
        }
        name.setText(userName);
        // 1 is male, 2 female; other values show nothing.
        if (gender == 1) {
            genderText.setText(R.string.sex_select_man);
        } else if (gender == 2) {
            genderText.setText(R.string.sex_select_woman);
        }
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFollowListener != null) {
                    onFollowListener.onFollow();
                }
            }
        });
        findViewById(R.id.live_user_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a close listener is set, the dialog does not dismiss itself, so the
                // listener has to do it.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                } else {
                    dismiss();
                }
            }
        });
        // Sets the first visibility from the type and followed flag stored before creation.
        showFollow();
    }

    private void showFollow() {
        // The view is null until onCreate has run, so an earlier setFollowed only stores the flag.
        if (followText != null) {
            followText.setVisibility(userType == LiveUserEnum.AUDIENCE_ANCHEOR && !followed
                    ? View.VISIBLE : View.GONE);
        }
    }

    public void setUserType(LiveUserEnum userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        showFollow();
    }

    public void setOnFollowListener(OnFollowListener listener) {
        onFollowListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }
}

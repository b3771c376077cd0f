/*
 * Edits the signed-in user's profile: nickname, description, face photo and cover image. Saving
 * text is a chain of posts driven through mHandler: the nickname is checked, then posted; only a
 * success code of "0" queues the description post; a second "0" queues EDIT_COMPLETE, which
 * returns the texts to the caller and finishes. Photo changes go through ProfileHelper, which
 * shows the picker; this activity forwards picker, camera and crop results to it, and its
 * onPhotoCaptured callback sends the cropped file to the cover upload or the face upload. The
 * jsonWorker field and the isChangeCover flag are shared between the handlers and these callbacks.
 */
package com.nhn.android.me2day.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.Logger;

import java.io.File;

/**
 * Implements ProfileHelperListener so that ProfileHelper can hand the cropped image back through
 * onPhotoCaptured.
 */
public class ProfileEditActivity extends BaseActivity implements ProfileHelper.ProfileHelperListener {
    private static Logger logger = Logger.getLogger(ProfileEditActivity.class);

    private ImageView cameraImg;
    private ICSStyleEditText editNickname;
    private ICSStyleEditText editDescription;
    private UrlImageView faceImg;
    private UrlImageView coverImg;
    private ImageView backImg;
    private PersonObj personObj;
    private Button submitTxt;
    /**
     * Set by the face or cover tap just before the picker opens, and read in onPhotoCaptured to
     * choose where the cropped file is uploaded.
     */
    private boolean isChangeCover = false;

    /**
     * Values carried in Message.arg1 and dispatched by mHandler; they are not request codes.
     */
    public static final int CALL_SET_API_NICKNAME = 0;
    public static final int CALL_SET_API_DESCRIPTION = 1;
    public static final int EDIT_COMPLETE = 2;

    /**
     * Replaced by each text-save call; the completion runnables and completeRegister methods read
     * the latest worker through this field rather than through a local.
     */
    SetProfileWorker jsonWorker = new SetProfileWorker();

    public ProfileHelper profileHelper;

    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_profile);

        // The launching intent must carry a PersonObj under "person_obj"; its id is used straight
        // away to build ProfileHelper, and its fields fill the initial UI.
        personObj = getIntent().getParcelableExtra("person_obj");

        profileHelper = new ProfileHelper(this, personObj.getId());
        profileHelper.setProfileHelperListener(this);

        initUI();
    }

    private void initUI() {
        editNickname = ((ICSStyleEditText) findViewById(R.id.owner_nickname));
        editDescription = ((ICSStyleEditText) findViewById(R.id.owner_description));
        backImg = (ImageView) findViewById(R.id.btn_back);
        cameraImg = (ImageView) findViewById(R.id.icon_camera);
        faceImg = (UrlImageView)findViewById(R.id.owner_face);
        coverImg = (UrlImageView)findViewById(R.id.cover_background);
        submitTxt = (Button)findViewById(R.id.submit_profile);
        submitTxt.setBackgroundColor(Color.TRANSPARENT);

        coverImg.setUrl(personObj.getCoverImageUrl());
        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatManager.sendRequest(354);
                isChangeCover = true;
                profileHelper.showPhotoChoiceDialog(isChangeCover);
            }
        });

        if (faceImg != null) {
            faceImg.setUrl(personObj.getFace());
            faceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppStatManager.sendRequest(353);
                    isChangeCover = false;
                    profileHelper.showPhotoChoiceDialog(isChangeCover);
                }
            });
        }

        if (editNickname != null) {
            editNickname.setFocusable(false);
            editNickname.setMessageText(personObj.getNickname(),false);
        }

        if (editDescription != null) {
            editDescription.setFocusable(false);
            editDescription.setMessageText(personObj.getDescription(),false);
        }

        if (backImg != null) {
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if(submitTxt != null){
            submitTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The button is pressed on ACTION_DOWN and restored on ACTION_UP, and the save
                    // starts on ACTION_UP instead of through a click listener.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        submitTxt.setTextColor(Color.DKGRAY);
                        submitTxt.setBackgroundColor(Color.GRAY);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        submitTxt.setTextColor(Color.rgb(99,80,172));
                        submitTxt.setBackgroundColor(Color.TRANSPARENT);
                        submitModifiedProfile();
                    }
                // Returning false leaves the touch unconsumed, so the button's default touch
                // handling still runs.
                return false;
                }
            });
        }
    }

    private void submitModifiedProfile(){
        if (editNickname != null) {
            // Accepts 1 to 10 characters: an empty nickname gives length 0 and an 11-character one
            // gives length 11, and both show the validation toast without sending anything.
            if ((editNickname.getText().toString().length() == 0)
                    || (editNickname.getText().toString().length() > 10)) {
                // 닉네임 10자 제한
                Toast t = Toast.makeText(getApplicationContext(), R.string.profile_edit_nickname_validate, 3);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
                t.show();
                editNickname.requestFocus(); //초점을 닉네임으로 이동
            } else {

                // The save is queued on mHandler instead of being started here, so the nickname
                // request begins on a later pass of the handler's looper, after this touch event
                // returns.
                Message msg = new Message();
                msg.arg1 = CALL_SET_API_NICKNAME;
                msg.obj = editNickname.getText().toString();
                mHandler.sendMessage(msg);

            }
        }
    }

    /**
     * Builds a spinner with no cancel path, so it stays up until the request's completion runnable
     * dismisses it.
     */
    public ProgressDialog getProgressDialog() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(null);
        pd.setMessage(getResources().getString(R.string.updating));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setOnCancelListener(null);
        return pd;
    }

    private void callApiSetProfileNickName(final String nickName) {
        final ProgressDialog pd = getProgressDialog();
        pd.show();
        // A fresh worker per request; the field is reassigned before the runnable can run, so the
        // runnable's reads of jsonWorker see this request's code and description.
        jsonWorker = new SetProfileWorker();
        jsonWorker.setWorkComplete(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                logger.d("#######################callApiSetProfileText profileWorkerNick");
                // "0" counts as success; completeRegisterNickName queues the description post
                // first, and the nickname is stored locally only after that.
                if (jsonWorker.getCode().equalsIgnoreCase("0")) {
                    completeRegisterNickName();
                    UserSharedPrefModel.get().setNickname(nickName);
                } else {
                    // On any other code nothing further is queued, so the description is not sent
                    // and the screen stays open.
                    errorMessage();
                }
            }
        });
        jsonWorker.setScope("nickname");
        jsonWorker.setNickname(nickName);

        modifyImageAndSendPost(jsonWorker);
    }

    private void callApiSetProfileDescription(final String description) {
        final ProgressDialog pd = getProgressDialog();
        pd.show();
        jsonWorker = new SetProfileWorker();
        jsonWorker.setWorkComplete(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                logger.d("#######################callApiSetProfileText callApiSetProfileDescription");
                if (jsonWorker.getCode().equalsIgnoreCase("0")) {
                    completeRegisterDescription();
                    UserSharedPrefModel.get().setDescription(description);
                } else {
                    errorMessage();
                }
            }
        });
        jsonWorker.setScope("description");
        jsonWorker.setDescription(description);

        modifyImageAndSendPost(jsonWorker);
    }
    /**
     * JSON DATA WORKER POST
     */
    private void modifyImageAndSendPost(SetProfileWorker profileWorker) {
        // The worker is registered with the activity before posting; both data and error responses
        // go through the same result handler, so getCode and getDescription are read the same way
        // in either case.
        registerWorker(profileWorker);
        BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
        param.setDataUrl(BaseProtocol.setProfile());
        param.setDataJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
        profileWorker.post(param);
    }

    /**
     * Reached only after the caller already saw code "0"; its job is to hand the chain on to the
     * description step through mHandler.
     */
    private void completeRegisterNickName() {
        logger.d(">>> Called completeRegisterNickName()");
        if (jsonWorker.getCode().equals("0")) {

            if (jsonWorker.getCode().equals("0")) {
                Message msg = new Message();
                msg.arg1 = CALL_SET_API_DESCRIPTION;
                // The description is read from the field at this moment, after the nickname post
                // finished, not when the button was released.
                msg.obj = editDescription.getText().toString();
                mHandler.sendMessage(msg);

            } else {
                Toast t = Toast.makeText(this, jsonWorker.getDescription(), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
                t.show();
                endRequest();
            }
        }
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread building the
     * activity; messages whose arg1 matches none of the three codes are ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            logger.d("handleMessage(%s)", msg.arg1);
            switch (msg.arg1) {
                case CALL_SET_API_NICKNAME: {
                    final String nickName = (String)msg.obj;
                    callApiSetProfileNickName(nickName);
                    break;
                }
                case CALL_SET_API_DESCRIPTION: {
                    final String description = (String)msg.obj;
                    callApiSetProfileDescription(description);
                    break;
                }
                case EDIT_COMPLETE: {
                    editComplete();
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Final text step: after a "0" code it queues EDIT_COMPLETE instead of finishing directly, so
     * the finish runs on a later handler pass.
     */
    private void completeRegisterDescription() {
        logger.d(">>> Called completeRegisterDescription()");
        if (jsonWorker.getCode().equals("0")) {

            if (jsonWorker.getCode().equals("0")) {

                Message msg = new Message();
                msg.arg1 = EDIT_COMPLETE;
                mHandler.sendMessage(msg);

            } else {
                Toast t = Toast.makeText(this, jsonWorker.getDescription(), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
                t.show();
                endRequest();
            }
        }
    }

    private void endRequest() {
    }

    /**
     * The caller has already dismissed the progress dialog; a toast is shown only when the server
     * returned a non-null, non-empty description.
     */
    private void errorMessage() {
        logger.d(">>> Called errorMessage()");

        String desc = jsonWorker.getDescription();
        boolean isNeedToNotice = (desc != null) && !desc.isEmpty();
        if (isNeedToNotice) {
            Toast t = Toast.makeText(this, jsonWorker.getDescription(), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
            t.show();
        }
        endRequest();
    }

    /**
     * Sends the current field texts back with result code 304 so the caller can refresh without
     * reloading, then closes the screen.
     */
    private void editComplete() {

        endRequest();

        Intent intent = new Intent();
        intent.putExtra("nickname", editNickname.getText().toString());
        intent.putExtra("description", editDescription.getText().toString());

        this.setResult(304, intent);
        finish();
    }

    /**
     * Does the same as the cover tap listener, without sending the stat request.
     */
    public void onClickCoverChange(View view) {
        isChangeCover = true;
        profileHelper.showPhotoChoiceDialog(isChangeCover);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        logger.d("onActivityResult requestCode(%s) resultCode(%s)",
                        requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 21, 22 and 24 are handled; 21 passes the returned intent to
        // loadAlbumPhoto, 22 calls loadCamera, and 24 starts the crop. Non-OK results do nothing
        // except for a log line on 24.
        switch (requestCode) {

            case 21:
                if (resultCode == RESULT_OK)
                    profileHelper.loadAlbumPhoto(data);
                break;
            case 22: {
                if (resultCode == RESULT_OK) {
                    profileHelper.loadCamera();
                }
                break;
            }
            case 24:
                if (resultCode == RESULT_OK) {
                    // The progress dialog opened here is closed later by updateUI after a face
                    // upload or by updateCover after a cover upload.
                    ProgressDialogHelper.show(this, false);
                    profileHelper.cropPhoto();
                } else {
                    logger.d("onResultCrop data is NULL");
                }
                break;
        }
    }


    /**
     * Runs after a face upload to pull the updated person, store it in shared preferences and show
     * the new thumbnail.
     */
    private void loadPersonInfo() {
        String url = BaseProtocol.getPerson(personObj.getId());
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {

                if (response != null) {
                    // This local shadows the personObj field, so the field keeps the data the
                    // screen was opened with.
                    PersonObj personObj = response.as(PersonObj.class);
                    UserSharedPrefModel.get().setPersonObj(personObj);
                    updateUI(personObj);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                // The server message is shown as is, and the progress dialog opened for the crop
                // is not dismissed on this path.
                Toast t = Toast.makeText(ProfileEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
                t.show();
            }
        });
        jsonWorker.post();
    }

    public void updateUI(PersonObj personObj) {
        ProgressDialogHelper.dismiss();
        // Uses the original-size face thumbnail URL from the freshly loaded person.
        faceImg.setUrl(personObj.getOriginFaceThumb());
    }

    /**
     * Uploads the cropped face image with scope "profile". The completion runnable does not check
     * the result code: it always reloads the person and then removes the temporary crop file.
     */
    public void setProfileThumbnail(final File cropFile) {

        SetProfileWorker profileWorker = new SetProfileWorker();
        profileWorker.setWorkComplete(new Runnable() {

            @Override
            public void run() {
                loadPersonInfo();
                // The file is deleted once the reload request has been posted, after the upload
                // has read it.
                if (cropFile.exists()) {
                    cropFile.delete();
                }
            }
        });

        profileWorker.setScope("profile");
        profileWorker.setProfileFile(cropFile);

        /**
         * JSON DATA WORKER POST
         */
        registerWorker(profileWorker);
        BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
        param.setDataUrl(BaseProtocol.setProfile());
        param.setDataJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
        param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
        profileWorker.post(param);

    }

    /**
     * Closes the crop progress dialog and reloads the cover from the URL held in shared
     * preferences; when that URL is null the old image stays.
     */
    public void updateCover() {
        logger.d(">> change cover !!!!!");
        ProgressDialogHelper.dismiss();
        if (UserSharedPrefModel.get().getCoverImageUrl() != null && coverImg != null) {
            // Progressive loading is turned on only for this refresh, before the new URL is set.
            coverImg.setProgressiveLoad(true);
            coverImg.setUrl(UserSharedPrefModel.get().getCoverImageUrl());
        }

    }

    @Override
    public void onPhotoCaptured(final File cropFile) {
        // The flag was set by the last face or cover tap; true sends the file to ProfileHelper's
        // cover upload, false to setProfileThumbnail.
        if(isChangeCover)
            profileHelper.requestUploadCover(cropFile, true);
        else
            setProfileThumbnail(cropFile);
    }

}

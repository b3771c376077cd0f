/*
 * Loads the user's push alarm settings from the server, shows them as check boxes, and posts the
 * edited settings back whenever finish() runs after a successful load. onCreate binds views in
 * initUI, attaches listeners in updateUI, then calls PushServiceUtil.loadGetNoti; its onComplete
 * hands the first AlarmConfigSet to scopeLoadComplete, which fills the boxes through the
 * setAlarmXxx helpers. The band list screen and the mode screen return their edits through
 * onActivityResult into alarmBandArr and deviceConfig. finish() then builds a query string from
 * the boxes, alarmBandArr and deviceConfig in getScopeParameter and posts it in setNoti. The
 * isLoadComplete flag keeps unloaded default boxes from being posted.
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.AlarmBand;
import com.nhn.android.me2day.object.AlarmConfig;
import com.nhn.android.me2day.object.AlarmConfigSet;
import com.nhn.android.me2day.object.AlarmConfigSetArr;
import com.nhn.android.me2day.object.AlarmDevice;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SettingAlarmMainActivity extends Me2dayBaseActivity {

    private static final Logger logger = Logger.getLogger(SettingAlarmMainActivity.class);

    /**
     * Shown while the settings load; onComplete hides it and shows mainView. On a load error it
     * stays visible.
     */
    private View emptyView;
    private View mainView;
    private View cancelBtn;
    private View topRceiveBtn;
    private View topModeBtn;
    private View basePostBtn;
    private View baseRecallBtn;
    private View baseCommentBtn;
    private View baseChatBtn;
    private View baseRequestBtn;
    private View baseVisitBtn;
    /**
     * Bands with a per-band enable flag. It is null until the load completes, and the
     * band_name_area click ignores taps until then. It is set from the config set and replaced
     * wholesale by the band screen's result. Each entry ends up in the band_id parameter.
     */
    List<AlarmBand> alarmBandArr;
    /**
     * First device entry of the loaded config set, or the object returned by the mode screen. It
     * feeds the device part of the query string and the preference values written after a
     * successful save.
     */
    AlarmDevice deviceConfig;

    private View noticeBtn;
    private View bandBtn;
    private View bandMoreBtn;
    private CheckBox topRceiveCheck;
    private CheckBox bandCheck;
    private CheckBox basePostCheck;
    private CheckBox baseRecallCheck;
    private CheckBox baseCommentCheck;
    private CheckBox baseChatCheck;
    private CheckBox baseRequestCheck;
    private CheckBox baseVisitCheck;
    private CheckBox baseServiceNoticeCheck;

    private CheckBox basePostStarCheck;
    private CheckBox baseRecallStarCheck;
    private CheckBox baseCommentStarCheck;
    private CheckBox baseChatStarCheck;
    private CheckBox baseVisitStarCheck;

    private CheckBox noticeCheck;
    private TextView bandNameBtnTxt;
    private LinearLayout listWrapperLayout;
    /**
     * Becomes true only when a non-empty config set arrives. finish() posts settings only when it
     * is true, so closing after a load error or empty data sends nothing.
     */
    private boolean isLoadComplete = false;

    /**
     * Status strings shared by the load path (setStatusConfig) and the save path (getStatusFlag).
     * In both, favorite takes precedence over true, so a pair loaded as favorite is saved back as
     * favorite.
     */
    private static final String FLAG_TRUE = "true";
    private static final String FLAG_FALSE = "false";
    private static final String FLAG_FAVORITE = "favorite";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_alarm_main);

        // initUI must run first because updateUI attaches listeners to the fields initUI binds;
        // reversed, every listener call would hit null.
        initUI();
        updateUI();
        // Asynchronous load. Both callbacks dismiss the progress dialog shown in initUI.
        PushServiceUtil.loadGetNoti(new PushServiceUtil.GetNotiListener() {
            @Override
            public void onComplete(final AlarmConfigSetArr scopeObj) {
                ProgressDialogHelper.dismiss();
                emptyView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                // A null result swaps the views but fills nothing and leaves isLoadComplete false,
                // so nothing is posted on close.
                if (null != scopeObj) {
                    List<AlarmConfigSet> configSetArr = scopeObj.getAlarmConfigSet();
                    // An empty set list is treated as an error. finish() is called while
                    // isLoadComplete is still false, so it closes without posting.
                    if (null == configSetArr || 0 == configSetArr.size()) {
                        Utility.showToast(SettingAlarmMainActivity.this, getString(R.string.message_unknown_error) + "[DATA_EMPTY]");
                        SettingAlarmMainActivity.this.finish();
                        return;
                    }

                    // Only the first config set is used; any further sets are ignored.
                    AlarmConfigSet configSet = configSetArr.get(0);
                    isLoadComplete = true;
                    scopeLoadComplete(configSet);
                }
            }

            @Override
            public void onError(final int statusCode, ApiResponse result) {
                logger.d("onError statusCode[%s], result[%s]", statusCode, result);
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(SettingAlarmMainActivity.this, result);
            }
        }, this);
    }

    private void initUI() {
        // The progress dialog opened here is closed by one of the loadGetNoti callbacks.
        ProgressDialogHelper.show(this);
        emptyView = findViewById(R.id.empty_view);
        mainView = findViewById(R.id.main_view);
        cancelBtn = findViewById(R.id.cancel_btn);
        topRceiveBtn = findViewById(R.id.alarm_receive_btn);
        topModeBtn = findViewById(R.id.alarm_receive_mode_btn);

        basePostBtn = findViewById(R.id.alarm_base_friend_btn);
        baseRecallBtn = findViewById(R.id.alarm_base_recall_btn);
        baseCommentBtn = findViewById(R.id.alarm_base_comment_btn);
        baseChatBtn = findViewById(R.id.alarm_base_chat_btn);
        baseRequestBtn = findViewById(R.id.alarm_base_request_btn);
        baseVisitBtn = findViewById(R.id.alarm_base_visit_btn);

        bandBtn = findViewById(R.id.setting_alarm_band_btn);
        bandMoreBtn = findViewById(R.id.band_name_area);

        bandCheck = (CheckBox) findViewById(R.id.setting_alarm_band_check);
        topRceiveCheck = (CheckBox) findViewById(R.id.alarm_receive_check);
        basePostCheck = (CheckBox) findViewById(R.id.alarm_base_friend_is_check);
        baseRecallCheck = (CheckBox) findViewById(R.id.alarm_base_recall_is_check);
        baseCommentCheck = (CheckBox) findViewById(R.id.alarm_base_comment_is_check);
        baseChatCheck = (CheckBox) findViewById(R.id.alarm_base_chat_is_check);
        baseRequestCheck = (CheckBox) findViewById(R.id.alarm_base_request_is_check);
        baseVisitCheck = (CheckBox) findViewById(R.id.alarm_base_visit_is_check);
        baseServiceNoticeCheck = (CheckBox) findViewById(R.id.alarm_service_notice_check);
        basePostStarCheck = (CheckBox) findViewById(R.id.alarm_base_friend_sms_check);
        baseRecallStarCheck = (CheckBox) findViewById(R.id.alarm_base_recall_sms_check);
        baseCommentStarCheck = (CheckBox) findViewById(R.id.alarm_base_comment_sms_check);
        baseChatStarCheck = (CheckBox) findViewById(R.id.alarm_base_chat_sms_check);
        baseVisitStarCheck = (CheckBox) findViewById(R.id.alarm_base_visit_sms_check);
        noticeBtn = findViewById(R.id.alarm_notice_btn);
        noticeCheck = (CheckBox) findViewById(R.id.alarm_notice_check);

        bandNameBtnTxt = (TextView) findViewById(R.id.band_name_area_txt);
        // Container whose children, except the first, are shown or hidden by setAlarmEnable.
        listWrapperLayout = (LinearLayout) findViewById(R.id.list_layout);
    }

    /**
     * Rows get the click listener, which flips the row's box. The boxes get the checked listener,
     * which keeps each base/star pair consistent however a box changes, including programmatic
     * setChecked calls during loading.
     */
    private void updateUI() {
        cancelBtn.setOnClickListener(clickListener);
        topRceiveBtn.setOnClickListener(clickListener);
        basePostBtn.setOnClickListener(clickListener);
        baseRecallBtn.setOnClickListener(clickListener);
        baseCommentBtn.setOnClickListener(clickListener);
        baseChatBtn.setOnClickListener(clickListener);
        baseRequestBtn.setOnClickListener(clickListener);
        baseVisitBtn.setOnClickListener(clickListener);
        bandBtn.setOnClickListener(clickListener);
        bandMoreBtn.setOnClickListener(clickListener);
        noticeBtn.setOnClickListener(clickListener);
        topModeBtn.setOnClickListener(clickListener);

        basePostCheck.setOnCheckedChangeListener(checkedListener);
        basePostStarCheck.setOnCheckedChangeListener(checkedListener);
        baseRecallCheck.setOnCheckedChangeListener(checkedListener);
        baseRecallStarCheck.setOnCheckedChangeListener(checkedListener);
        baseCommentCheck.setOnCheckedChangeListener(checkedListener);
        baseCommentStarCheck.setOnCheckedChangeListener(checkedListener);
        baseChatCheck.setOnCheckedChangeListener(checkedListener);
        baseChatStarCheck.setOnCheckedChangeListener(checkedListener);
        baseRequestCheck.setOnCheckedChangeListener(checkedListener);
        baseVisitCheck.setOnCheckedChangeListener(checkedListener);
        baseServiceNoticeCheck.setOnCheckedChangeListener(checkedListener);
        baseVisitStarCheck.setOnCheckedChangeListener(checkedListener);

        // These two boxes also get the checked listener, so a direct tap on the box shows or hides
        // the same views as a tap on its row.
        bandCheck.setOnCheckedChangeListener(checkedListener);
        topRceiveCheck.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void finish() {
        if (isLoadComplete) {
            setNoti();
        }
        super.finish();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Each row branch flips its box with setChecked. That fires checkedListener too, so a
            // base box turned off clears its star both here and in the listener, with the same
            // result.
            int viewId = v.getId();
            if (viewId == R.id.cancel_btn) {
                finish();
            } else if (viewId == R.id.alarm_receive_btn) {
                // setChecked already triggers setAlarmEnable through the listener. The second call
                // sets the box to the value it already has, so it fires no further change event.
                topRceiveCheck.setChecked(!topRceiveCheck.isChecked());
                setAlarmEnable(topRceiveCheck.isChecked());
            } else if (viewId == R.id.setting_alarm_band_btn) {
                bandCheck.setChecked(!bandCheck.isChecked());
                if (bandCheck.isChecked()) {
                    bandMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    bandMoreBtn.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.alarm_notice_btn) {
                noticeCheck.setChecked(!noticeCheck.isChecked());
            } else if (viewId == R.id.alarm_base_friend_btn) {
                basePostCheck.setChecked(!basePostCheck.isChecked());
                if (!basePostCheck.isChecked()) {
                    basePostStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_visit_btn) {
                baseVisitCheck.setChecked(!baseVisitCheck.isChecked());
                if (!baseVisitCheck.isChecked()) {
                    baseVisitStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_recall_btn) {
                baseRecallCheck.setChecked(!baseRecallCheck.isChecked());
                if (!baseRecallCheck.isChecked()) {
                    baseRecallStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_comment_btn) {
                baseCommentCheck.setChecked(!baseCommentCheck.isChecked());
                if (!baseCommentCheck.isChecked()) {
                    baseCommentStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_chat_btn) {
                baseChatCheck.setChecked(!baseChatCheck.isChecked());
                if (!baseChatCheck.isChecked()) {
                    baseChatStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_request_btn) {
                baseRequestCheck.setChecked(!baseRequestCheck.isChecked());
            } else if (viewId == R.id.band_name_area) {
                // alarmBandArr is null until loading finishes, so the band picker cannot open
                // before there is a list to pass.
                if (null == alarmBandArr) {
                    return;
                }
                Intent intent = new Intent(SettingAlarmMainActivity.this, SettingAlarmBandActivity.class);
                // putParcelableArrayListExtra takes an ArrayList, so the list is copied into one.
                // Request code 511 is matched in onActivityResult.
                ArrayList<AlarmBand> bandListArrayList = new ArrayList<AlarmBand>(alarmBandArr);
                intent.putParcelableArrayListExtra("band_list", bandListArrayList);
                startActivityForResult(intent, 511);
            } else if (viewId == R.id.alarm_receive_mode_btn) {
                Intent intent = new Intent(SettingAlarmMainActivity.this, SettingAlarmModeActivity.class);
                // Passes the current device settings to the mode screen. Its result comes back
                // under request code 512 as device_obj.
                intent.putExtra("scope", (Parcelable) deviceConfig);
                startActivityForResult(intent, 512);
            }
        }
    };

    /**
     * Keeps each base/star pair consistent. Turning a base box off clears its star. Turning a star
     * on turns its base on. The two rules cannot loop, because each only sets the other box to a
     * value that does not re-trigger the first rule. Request has no star.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            int viewId = buttonView.getId();
            if (viewId == R.id.alarm_base_friend_is_check) {
                if (!isChecked) {
                    basePostStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_recall_is_check) {
                if (!isChecked) {
                    baseRecallStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_comment_is_check) {
                if (!isChecked) {
                    baseCommentStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_chat_is_check) {
                if (!isChecked) {
                    baseChatStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_visit_is_check) {
                if (!isChecked) {
                    baseVisitStarCheck.setChecked(false);
                }
            } else if (viewId == R.id.alarm_base_request_is_check) {

            } else if (viewId == R.id.alarm_base_friend_sms_check) {
                logger.d("alarm_base_friend_sms_check[%s]", isChecked);
                if (isChecked) {
                    basePostCheck.setChecked(isChecked);
                }
            } else if (viewId == R.id.alarm_base_recall_sms_check) {
                if (isChecked) {
                    baseRecallCheck.setChecked(isChecked);
                }
            } else if (viewId == R.id.alarm_base_comment_sms_check) {
                if (isChecked) {
                    baseCommentCheck.setChecked(isChecked);
                }
            } else if (viewId == R.id.alarm_base_chat_sms_check) {
                if (isChecked) {
                    baseChatCheck.setChecked(isChecked);
                }
            } else if (viewId == R.id.alarm_base_visit_sms_check) {
                if (isChecked) {
                    baseVisitCheck.setChecked(isChecked);
                }
            } else if (viewId == R.id.setting_alarm_band_check) {
                if (bandCheck.isChecked()) {
                    bandMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    bandMoreBtn.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.alarm_receive_check) {
                // Toggling the receive box shows or hides the rest of the list.
                setAlarmEnable(isChecked);
            }
        }
    };

    /**
     * Builds the whole settings query string. It is the device part, then "&scope=", then nine
     * key:value pairs joined by "|" in a fixed order with no trailing "|". Next come "&is_enable="
     * with the receive box and "&band_id=" with one "urlId:enable|" per band, including a trailing
     * "|". Example with deviceConfig null, only post on with its star, receive on, and bands a(on)
     * and b(off):
     * "&scope=friend_post:favorite|mention:false|comment_to_me:false|mailet:false|friend_request:false|visit:false|band_post:false|promotion:false|service_notice:false&is_enable=true&band_id=a:true|b:false|".
     */
    private String getScopeParameter() {
        StringBuilder sb = new StringBuilder();

        sb.append(getDeviceParamter()).append("&scope=");
        String sacpe = AlarmScopeType.SCOPE_POST.getScope();
        sb.append(sacpe).append(":").append(getStatusFlag(basePostCheck, basePostStarCheck)).append("|");
        sacpe = AlarmScopeType.SCOPE_RECALL.getScope();
        sb.append(sacpe).append(":").append(getStatusFlag(baseRecallCheck, baseRecallStarCheck)).append("|");
        sacpe = AlarmScopeType.SCOPE_COMMENT.getScope();
        sb.append(sacpe).append(":").append(getStatusFlag(baseCommentCheck, baseCommentStarCheck)).append("|");
        sacpe = AlarmScopeType.SCOPE_CHAT.getScope();
        sb.append(sacpe).append(":").append(getStatusFlag(baseChatCheck, baseChatStarCheck)).append("|");
        sacpe = AlarmScopeType.SCOPE_REQUEST.getScope();
        // Request has no star box, so it writes the boolean directly as "true" or "false" instead
        // of going through getStatusFlag.
        sb.append(sacpe).append(":").append(baseRequestCheck.isChecked()).append("|");
        sacpe = AlarmScopeType.SCOPE_VISIT.getScope();
        sb.append(sacpe).append(":").append(getStatusFlag(baseVisitCheck, baseVisitStarCheck)).append("|");
        sacpe = AlarmScopeType.SCOPE_BAND.getScope();
        // Band and promotion are also plain booleans; only the paired scopes can produce
        // "favorite".
        sb.append(sacpe).append(":").append(bandCheck.isChecked()).append("|");
        sacpe = AlarmScopeType.SCOPE_NEWS.getScope();
        sb.append(sacpe).append(":").append(noticeCheck.isChecked()).append("|");
        sacpe = AlarmScopeType.SCOPE_SERVICE_NOTICE.getScope();
        sb.append(sacpe).append(":").append(baseServiceNoticeCheck.isChecked());


        sb.append("&").append(AlarmScopeType.SCOPE_ENABLE.getScope()).append("=").append(topRceiveCheck.isChecked()).append("&");

        StringBuilder bandSb = new StringBuilder();
        // A null or empty band list yields an empty value, "band_id=".
        if (null != alarmBandArr) {
            for (AlarmBand bandObj : alarmBandArr) {
                bandSb.append(bandObj.getUrlId()).append(":").append(bandObj.getEnable()).append("|");
            }
        }
        sb.append("band_id").append("=").append(bandSb.toString());
        logger.d("getScopeParameter(%s)", sb.toString());
        return sb.toString();
    }

    /**
     * Seven key=value pairs joined by "&" with no trailing "&". The caller then appends "&scope=",
     * so the separator comes out right. With no deviceConfig it returns "" and the full string
     * starts with "&scope=".
     */
    private String getDeviceParamter() {
        StringBuilder sb = new StringBuilder();
        if (null != deviceConfig) {
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.PREVIEW.getScope()).append("=").append(deviceConfig.getUseViewContents()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.TOAST.getScope()).append("=").append(deviceConfig.getIsUsePreview()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.OFF_PREVIEW.getScope()).append("=").append(deviceConfig.getUseDisplayOffPreview()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.SILENT.getScope()).append("=").append(deviceConfig.getAlarmSoundType()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.MANNER.getScope()).append("=").append(deviceConfig.getIsUseBlockTime()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.MANNER_START.getScope()).append("=").append(deviceConfig.getBlockTimeStart()).append("&");
            sb.append(SettingAlarmModeActivity.AlarmScopeMode.MANNER_END.getScope()).append("=").append(deviceConfig.getBlockTimeEnd());
        }
        return sb.toString();
    }

    /**
     * Star wins over base. Star on gives "favorite" even with base off, base on without star gives
     * "true", and both off give "false". The checked listener normally keeps star-on/base-off from
     * occurring.
     */
    private String getStatusFlag(CheckBox check, CheckBox starCheck) {
        boolean isFavorite = starCheck.isChecked();
        boolean isEnable = check.isChecked();
        return isFavorite ? FLAG_FAVORITE : isEnable ? FLAG_TRUE : FLAG_FALSE;
    }

    /**
     * Collects device id, token, device type code and timezone offset, then combines them with
     * getScopeParameter into the request URL given by BaseProtocol.setNoti.
     */
    private void setNoti() {
        final PushSharedPrefModel pushModel = new PushSharedPrefModel(this);

        // 단말 ID
        String deviceID = PushServiceUtil.getDeviceID(getBaseContext());

        // 디바이스 토큰
        String deviceToken = pushModel.getDeviceToken();

        // 디바이스 타입 코드
        int deviceType = pushModel.getDeviceTypeCode();

        // 타임존
        String timeZone = PushServiceUtil.getPushTimezoneOffset();
        String url = BaseProtocol.setNoti(10, deviceToken, deviceType, deviceID, timeZone,
                getScopeParameter());

        // The callbacks run after the screen has begun finishing. Their Toasts still use this
        // activity as context.
        JsonWorker worker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj result) {
                // Local preferences are updated only when the server returns a non-null result; on
                // failure the local copy keeps its previous values.
                if (null != result) {
                    logger.d("%s, deviceConfig.deviceConfig.getUseDisplayOffPreview(%s)", result, deviceConfig.getUseDisplayOffPreview());
                    // These values mirror the server copy locally. They come from deviceConfig as
                    // last returned by the mode screen, except the receive and comment switches.
                    pushModel.setSilentMode(deviceConfig.getAlarmSoundType()); //AlarmSound
                    pushModel.setViewContent(deviceConfig.getUseViewContents()); //AlarmPreview
                    pushModel.setDisplayOffPreview(deviceConfig.getUseDisplayOffPreview()); //AlarmDisplayOffPreview
                    pushModel.setToastPreview(deviceConfig.getIsUsePreview()); //AlarmToastPreview
                    pushModel.setEnable(topRceiveCheck.isChecked()); //ALARM_ON
                    pushModel.setCommentEnable(baseCommentCheck.isChecked()); //COMMENT Switch

                    Toast.makeText(SettingAlarmMainActivity.this, getString(R.string.config_alarm_save), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("onError statusCode[%s], result[%s]", statusCode, result);
                // Shows the server's description of the failure; the preference values are left
                // unchanged.
                Toast.makeText(SettingAlarmMainActivity.this, result.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });
        worker.post();
    }

    /**
     * Maps each setting to its server key (scope) and holds its last loaded status. Enum constants
     * are single shared instances, so status persists across screen instances until
     * setStatusConfig overwrites it. SCOPE_ENABLE is used only for its key.
     */
    enum AlarmScopeType {
        SCOPE_POST("friend_post", ""),
        SCOPE_RECALL("mention", ""),
        SCOPE_COMMENT("comment_to_me", ""),
        SCOPE_CHAT("mailet", ""),
        SCOPE_REQUEST("friend_request", ""),
        SCOPE_VISIT("visit", ""),
        SCOPE_BAND("band_post", ""),
        SCOPE_NEWS("promotion", ""),
        SCOPE_SERVICE_NOTICE("service_notice", ""),
        SCOPE_ENABLE("is_enable", "");

        String scope;
        String status;

        AlarmScopeType(String scope, String status) {
            this.scope = scope;
            this.status = status;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Same precedence as getStatusFlag. Example: isEnable false and isOnlyFavorite true gives
         * "favorite"; isEnable true and isOnlyFavorite false gives "true".
         */
        public void setStatusConfig(final AlarmConfig config) {
            boolean isEnable = config.getIsEnable();
            boolean isFavorite = config.getIsOnlyFavorite();
            if (isFavorite) {
                status = FLAG_FAVORITE;
            } else if (isEnable) {
                status = FLAG_TRUE;
            } else {
                status = FLAG_FALSE;
            }
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Applies a loaded config set to the UI. Receive state and band list come first, then each
     * config entry is matched to a scope by its notice name. Names that match no scope are
     * skipped, and a repeated name is applied again, so the last entry wins.
     */
    private void scopeLoadComplete(AlarmConfigSet configSet) {
        logger.d("configSet[%s]", configSet);
        List<AlarmConfig> configArr = configSet.getConfig();
        List<AlarmDevice> deviceArr = configSet.getDevice();
        // get(0) requires a non-empty device list; only the first device's settings are used.
        deviceConfig = deviceArr.get(0);
        setAlarmEnable(deviceConfig.getIsEnable());

        // setBandNameAreaText calls size() on this list, so it must not be null here.
        alarmBandArr = configSet.getBand();
        setBandNameAreaText();

        // Each branch stores the status in the shared enum constant and then applies it to the
        // matching boxes.
        for (AlarmConfig config : configArr) {
            int noticeType = config.getNoticeType();
            String typeName = config.getNoticeName();
            if (AlarmScopeType.SCOPE_POST.getScope().equals(typeName)) {//친구의 글
                AlarmScopeType.SCOPE_POST.setStatusConfig(config);
                setAlarmPost(AlarmScopeType.SCOPE_POST.getStatus());
            } else if (AlarmScopeType.SCOPE_RECALL.getScope().equals(typeName)) {//나를 언급한 글
                AlarmScopeType.SCOPE_RECALL.setStatusConfig(config);
                setAlarmRecall(AlarmScopeType.SCOPE_RECALL.getStatus());
            } else if (AlarmScopeType.SCOPE_COMMENT.getScope().equals(typeName)) {//나의 글에 대한 댓글
                AlarmScopeType.SCOPE_COMMENT.setStatusConfig(config);
                setAlarmComment(AlarmScopeType.SCOPE_COMMENT.getStatus());
            } else if (AlarmScopeType.SCOPE_CHAT.getScope().equals(typeName)) {//메일릿
                AlarmScopeType.SCOPE_CHAT.setStatusConfig(config);
                setAlarmChat(AlarmScopeType.SCOPE_CHAT.getStatus());
            } else if (AlarmScopeType.SCOPE_BAND.getScope().equals(typeName)) {//밴드의 글
                AlarmScopeType.SCOPE_BAND.setStatusConfig(config);
                setAlarmBand(AlarmScopeType.SCOPE_BAND.getStatus());
            } else if (AlarmScopeType.SCOPE_REQUEST.getScope().equals(typeName)) {//친구신청
                AlarmScopeType.SCOPE_REQUEST.setStatusConfig(config);
                setAlarmRequest(AlarmScopeType.SCOPE_REQUEST.getStatus());
            } else if (AlarmScopeType.SCOPE_NEWS.getScope().equals(typeName)) {//공지
                AlarmScopeType.SCOPE_NEWS.setStatusConfig(config);
                setAlarmNews(AlarmScopeType.SCOPE_NEWS.getStatus());
            } else if (AlarmScopeType.SCOPE_VISIT.getScope().equals(typeName)) {//최근방문
                AlarmScopeType.SCOPE_VISIT.setStatusConfig(config);
                setAlarmVisit(AlarmScopeType.SCOPE_VISIT.getStatus());
            } else if (AlarmScopeType.SCOPE_SERVICE_NOTICE.getScope().equals(typeName)) {//서비스 공지
                AlarmScopeType.SCOPE_SERVICE_NOTICE.setStatusConfig(config);
                setAlarmServiceNotice(AlarmScopeType.SCOPE_SERVICE_NOTICE.getStatus());
            }
            logger.d("noticeType[%s] config [%s]", noticeType, config);
        }
    }

    /**
     * Three outcomes: an empty list shows the "none" text, a list with no enabled band shows the
     * "0" text, and otherwise the format string gets the first enabled band's title and the count
     * of the remaining enabled ones. Example: three enabled bands, first titled X, gives
     * format(str, X, 2).
     */
    private void setBandNameAreaText() {
        if (0 == alarmBandArr.size()) {
            bandNameBtnTxt.setText(getString(R.string.config_alarm_band_list_select_none));
            return;
        }

        ArrayList<AlarmBand> checkedAlarmBandArr = new ArrayList<AlarmBand>();
        for (AlarmBand band : alarmBandArr) {
            if (band.getEnable()) {
                checkedAlarmBandArr.add(band);
            }
        }
        if (checkedAlarmBandArr.size() > 0) {
            String formatStr = getString(R.string.config_gather_band_list_select_more);
            String bandTitle = checkedAlarmBandArr.get(0).getTitle();
            int bandSize = checkedAlarmBandArr.size() - 1;
            bandNameBtnTxt.setText(String.format(formatStr, bandTitle, bandSize));
        } else {
            bandNameBtnTxt.setText(getString(R.string.config_alarm_band_list_select_0));
        }
    }

    /**
     * resultCode is not read, and data is used directly for both request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 511) {
            // The returned list replaces alarmBandArr and the label is recomputed, so the saved
            // band_id parameter reflects the picker's choices.
            alarmBandArr = data.getParcelableArrayListExtra("band_list");
            setBandNameAreaText();
            logger.d("alarmBandArr=%s", alarmBandArr);
        } else if (requestCode == 512) {
            // The new object is what getDeviceParamter and the post-save preference writes read on
            // finish.
            deviceConfig = (AlarmDevice) data.getParcelableExtra("device_obj");
            logger.d("deviceConfig=%s", deviceConfig);
        }
    }

    /**
     * Sets the receive box first, so a load-time call syncs it; when called from its own listener
     * this set fires no event. Child 0 of the list is never touched. Children 1 to count-1 switch
     * between VISIBLE and INVISIBLE, which keeps their space in the layout, unlike GONE.
     */
    private void setAlarmEnable(boolean isChecked) {
        topRceiveCheck.setChecked(isChecked);
        int childCnt = listWrapperLayout.getChildCount();
        for (int i = 1; i < childCnt; i++) {
            View childView = listWrapperLayout.getChildAt(i);
            if (isChecked) {
                childView.setVisibility(View.VISIBLE);
            } else {
                childView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only "true" and "false" change the box, so any other status, including "favorite", leaves it
     * and the band name area as they were.
     */
    private void setAlarmBand(String status) {
        if (FLAG_TRUE.equals(status)) {
            bandCheck.setChecked(true);
            bandMoreBtn.setVisibility(View.VISIBLE);
        } else if (FLAG_FALSE.equals(status)) {
            bandCheck.setChecked(false);
            bandMoreBtn.setVisibility(View.GONE);
        }
    }

    private void setAlarmNews(String status) {
        if (FLAG_TRUE.equals(status)) {
            noticeCheck.setChecked(true);
        } else if (FLAG_FALSE.equals(status)) {
            noticeCheck.setChecked(false);
        }
    }

    /**
     * Base is set before star. For "favorite", the star set then fires the listener, which re-sets
     * base to the same true. For "false", clearing base triggers the listener to clear the star as
     * well. Any other status leaves both boxes unchanged. The recall, comment, chat and visit
     * helpers below follow the same mapping.
     */
    private void setAlarmPost(String status) {
        if (FLAG_FAVORITE.equals(status)) {
            basePostCheck.setChecked(true);
            basePostStarCheck.setChecked(true);
        } else if (FLAG_TRUE.equals(status)) {
            basePostCheck.setChecked(true);
            basePostStarCheck.setChecked(false);
        } else if (FLAG_FALSE.equals(status)) {
            basePostCheck.setChecked(false);
            basePostStarCheck.setChecked(false);
        }
    }

    private void setAlarmRecall(String status) {
        if (FLAG_FAVORITE.equals(status)) {
            baseRecallCheck.setChecked(true);
            baseRecallStarCheck.setChecked(true);
        } else if (FLAG_TRUE.equals(status)) {
            baseRecallCheck.setChecked(true);
            baseRecallStarCheck.setChecked(false);
        } else if (FLAG_FALSE.equals(status)) {
            baseRecallCheck.setChecked(false);
            baseRecallStarCheck.setChecked(false);
        }
    }

    private void setAlarmComment(String status) {
        if (FLAG_FAVORITE.equals(status)) {
            baseCommentCheck.setChecked(true);
            baseCommentStarCheck.setChecked(true);
        } else if (FLAG_TRUE.equals(status)) {
            baseCommentCheck.setChecked(true);
            baseCommentStarCheck.setChecked(false);
        } else if (FLAG_FALSE.equals(status)) {
            baseCommentCheck.setChecked(false);
            baseCommentStarCheck.setChecked(false);
        }
    }

    private void setAlarmChat(String status) {
        if (FLAG_FAVORITE.equals(status)) {
            baseChatCheck.setChecked(true);
            baseChatStarCheck.setChecked(true);
        } else if (FLAG_TRUE.equals(status)) {
            baseChatCheck.setChecked(true);
            baseChatStarCheck.setChecked(false);
        } else if (FLAG_FALSE.equals(status)) {
            baseChatCheck.setChecked(false);
            baseChatStarCheck.setChecked(false);
        }
    }

    /**
     * Request has no star box, so a "favorite" status leaves it unchanged. The service notice
     * helper below behaves the same way.
     */
    private void setAlarmRequest(String status) {
        if (FLAG_TRUE.equals(status)) {
            baseRequestCheck.setChecked(true);
        } else if (FLAG_FALSE.equals(status)) {
            baseRequestCheck.setChecked(false);
        }
    }

    private void setAlarmVisit(String status) {
        if (FLAG_FAVORITE.equals(status)) {
            baseVisitCheck.setChecked(true);
            baseVisitStarCheck.setChecked(true);
        } else if (FLAG_TRUE.equals(status)) {
            baseVisitCheck.setChecked(true);
            baseVisitStarCheck.setChecked(false);
        } else if (FLAG_FALSE.equals(status)) {
            baseVisitCheck.setChecked(false);
            baseVisitStarCheck.setChecked(false);
        }
    }

    private void setAlarmServiceNotice(String status) {
        if (FLAG_TRUE.equals(status)) {
            baseServiceNoticeCheck.setChecked(true);
        } else if (FLAG_FALSE.equals(status)) {
            baseServiceNoticeCheck.setChecked(false);
        }
    }
}

/*
 * Drives photo and video acquisition for a host Activity. A two-item chooser starts either the
 * device camera or the in-app album screen, and optional cropping or an external editing app can
 * follow. Each result comes back through the host's onActivityResult, which must forward to
 * onActivityResult here. Temporary paths and the target file name are kept in fields between a
 * start call and its result, so the same helper instance has to receive the result it started.
 * Finished files and downsampled bitmaps go to the CameraHelperListener, or to
 * MultiCameraHelperListener for multi-photo album picks.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.helper.image.ImageCropActivity;
import com.nhn.android.me2day.post.write.SelectPhotoAlbumActivity;
import com.nhn.android.me2day.util.ImageHelperUtil;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.StringUtility;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CameraHelper {

    private static Logger logger = Logger.getLogger(CameraHelper.class);

    private Activity activity;
    private CameraHelperListener listener;

    /**
     * Only the part before the last dot is used, as the prefix of generated file names.
     */
    private static final String CAMERA_BASE_FILENAME = "me2day_camera.jpg";

    /**
     * Crop source for album picks, read only when isAlbum is set.
     */
    private String tempAlbumPath;
    /**
     * Absolute path the camera app was told to write to; set in requestCamera and read later as
     * the crop source.
     */
    private String tempCameraPath;

    /**
     * Crop output size in pixels and crop aspect ratio; the 640 defaults give a square 640x640
     * result until setOutputXY or setAspectXY change them.
     */
    private int outputX = 640;
    private int outputY = 640;
    private int aspectX = 640;
    private int aspectY = 640;
    /**
     * Sent to the album screen as param_selected_count; set only through showChooser(listener,
     * count).
     */
    private int selectCount = 0;
    /**
     * Name of the final photo file; the camera and crop results rebuild the path from it, so it
     * must not change between a request and its result.
     */
    private String targetFileName;
    /**
     * Holds the last generated temp_ name and is overwritten by every getPhotoTempUri() or
     * getPhotoTempFile() call.
     */
    private String photoCameraFilename;

    /**
     * Position reported back through onPhotoEdited; set by requestEditPhoto.
     */
    private int fileIndex = 0;
    /**
     * Selects the crop source: the album path when true, the camera path when false.
     */
    private boolean isAlbum = false;
    /**
     * Fixed at construction; when true a camera shot is cropped before it is returned.
     */
    private boolean needCrop = false;
    /**
     * Passed to ImageHelper.decodeFile on every downsampled decode.
     */
    private boolean adjustOrientation = false;
    /**
     * Chooser dialog, built on the first showChooser call and reused afterwards.
     */
    private CustomDialog dialog = null;

    public CameraHelper(Activity activity, boolean needCrop) {
        this.activity = activity;
        this.needCrop = needCrop;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the listener can take several photos at once, which the album result for photos
     * requires.
     */
    public boolean isMultiselect() {
        return (listener instanceof MultiCameraHelperListener);
    }

    public CameraHelperListener getListener() {
        return listener;
    }

    public void setListener(CameraHelperListener listener) {
        this.listener = listener;
    }

    public boolean getAdjustOrientation() {
        return adjustOrientation;
    }

    public void setAdjustOrientation(boolean adjustOrientation) {
        this.adjustOrientation = adjustOrientation;
    }

    /**
     * Only affects crops started after this call.
     */
    public void setOutputXY(int x, int y) {
        this.outputX = x;
        this.outputY = y;
    }

    public void setAspectXY(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    /**
     * Offers to install the editing app. Only the confirm button acts: it dismisses the dialog and
     * opens the store page, while the cancel handler here does nothing.
     */
    private void showNotifyDialog() {

        final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(activity, R.style.Theme_menu_dialog);

        notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

            @Override
            public void onClickConfirm() {
                notifyDialog.dismiss();
                goMarket();
            }

            @Override
            public void onClickCancel() {
            }
        });

        notifyDialog.setTitle(activity.getResources().getString(R.string.edit_photo_with_navercamera));
        notifyDialog.setBody(activity.getResources().getString(R.string.notify_message_navercamera_app));
        notifyDialog.setLeftBtnText(activity.getResources().getString(R.string.download_app_later));
        notifyDialog.setRightBtnText(activity.getResources().getString(R.string.download_app_now));

        notifyDialog.show();

    }

    private void goMarket() {

        String marketUrl = "market://details?id=com.nhn.android.ncamera";

        Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // NEW_TASK lets the store open in its own task.
        intentMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intentMarket);
    }

    /**
     * Generates a fresh timestamped target name, so each chooser session writes to a new file.
     */
    public void showChooser(CameraHelperListener listener, int count) {
        this.selectCount = count;
        showChooser(getPhotoTempFileName(), listener);
    }

    /**
     * The target name and listener are stored before the dialog shows, because the menu callbacks
     * run later and read these fields.
     */
    public void showChooser(String targetFileName, CameraHelperListener listener) {
        this.targetFileName = targetFileName;
        this.listener = listener;

        // The menu listener is attached only once, but it reads selectCount at click time, so a
        // newer count still applies.
        if (dialog == null) {
            dialog = new CustomDialog(activity, R.style.Theme_menu_dialog);
            dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
                @Override
                public void onSelectMenu(int idx) {
                    // Item 0 starts the camera and item 1 the album; this order must match the
                    // icon and text arrays.
                    switch (idx) {
                        case 0:
                            requestCamera();
                            break;
                        case 1:
                            requestPhotoAlbum(selectCount);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.setTitle(activity.getResources().getString(R.string.add_photo));
            dialog.setChildCount(2);
            dialog.setIconArray(activity.getResources().obtainTypedArray(R.array.chooser_photo_dialog_icon));
            dialog.setTextArray(activity.getResources().getStringArray(R.array.chooser_photo_dialog_text));
            dialog.init();
        }
        dialog.show();
    }

    public void requestPhotoAlbum(int selectCount) {
        // Marks the flow as album so a later crop reads tempAlbumPath; the result returns under
        // request code 600.
        isAlbum = true;
        logger.d("check selectCount, requestPhotoAlbum(%s)", selectCount);
        Intent i = new Intent(getActivity(), SelectPhotoAlbumActivity.class);
        i.putExtra("param_write_mode", 600);
        i.putExtra("param_selected_count", selectCount);
        getActivity().startActivityForResult(i, 600);
    }

    /**
     * Makes the camera app write to a file chosen here through EXTRA_OUTPUT; the result arrives
     * under request code 601.
     */
    public void requestCamera() {
        isAlbum = false;
        Intent i = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        // With cropping, the shot goes to a throwaway temp_ file under /cache and the crop writes
        // targetFileName. Without cropping, the shot itself is the final file under /camera.
        if (needCrop) {
            file = getPhotoTempFile();
        } else {
            // A null or empty target name gets a generated one, which the camera result then
            // reuses to find the file.
            if (StringUtility.isNullOrEmpty(targetFileName)) {
                targetFileName = getPhotoTempFileName();
            }
            file = getPhotoTempFile("/camera", targetFileName);
        }
        if (file != null) {
            logger.d("requestCamera(), file.getPath(%s)", file.getPath());
            // Kept so requestCropPhoto can use the shot as its source.
            tempCameraPath = file.getAbsolutePath();
            logger.d("requestCamera(), tempCameraPath file.getAbsolutePath(%s)", tempCameraPath);
            i.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            logger.d("requestCamera(), Uri.fromFile=%s)",
                    Uri.fromFile(file));

        } else {
            logger.w("requestCamera(), file is null");
        }
        getActivity().startActivityForResult(i, 601);
    }

    /**
     * Works on a copy. The original is copied to a new temp_ file in the external images folder,
     * or in the Activity cache dir, and the editor is pointed at that copy through a custom-scheme
     * URL.
     */
    public void requestEditPhoto(String targetFilePath, int index) {
        fileIndex = index;
        Uri imageCacheUri = getPhotoTempUri();

        File copyFile = new File(imageCacheUri.getPath());
        
        File origin_file = new File(targetFilePath);
        
        ImageHelperUtil.copyFile(origin_file, copyFile);

        final String customUrl = "navercamera://edit?version=1&filePath=" + imageCacheUri.getPath();

        Intent editIntent = new Intent(Intent.ACTION_EDIT);
        editIntent.setDataAndType(Uri.parse(customUrl), "image/*");
        // Only activities that handle ACTION_EDIT for this data count. If none exists, the install
        // dialog is shown instead and no result will arrive.
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(editIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.isEmpty()) {
            showNotifyDialog();
        } else {
            getActivity().startActivityForResult(editIntent, 602);
        }
    }

    /**
     * Crops the camera or album source into getPhotoTempFile(targetFileName), that is <images
     * folder>/cache/<targetFileName>. Both crop screens return under request code 206, so one
     * result handler serves either.
     */
    private void requestCropPhoto() {
        File srcFile = null;
        if (isAlbum)
            try {
                // A null path makes the File constructor throw NullPointerException; it is logged
                // and ends the request without starting a crop.
                srcFile = new File(tempAlbumPath);
            } catch (Exception e1) {
                logger.e(e1);
                return;
            }
        else
            try {
                srcFile = new File(tempCameraPath);
            } catch (Exception e) {
                logger.e(e);
                return;
            }
        File file;
        try {
            file = getPhotoTempFile(targetFileName);
            logger.d("requestCropPhoto: %s", file.getAbsolutePath());
        } catch (Exception e2) {
            logger.e(e2);
            return;
        }

        // NOTE 모델명 기록.---------------------------------------------
        String currentModel = android.os.Build.MODEL.toUpperCase();
        logger.d("currentModel:   %s", currentModel);
        
        // when set, the in-app crop screen is used instead of CropImage
        boolean isSkip = false;
        
        // Non-release builds always use the in-app crop screen.
        if (!AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {
            isSkip = true;
        }
        
        if (!isSkip){
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Motorola")) {
                isSkip = true;
            }
        }
        
        if (!isSkip){
            
            // These are matched as substrings, not whole names. A model reported as "slim 2"
            // becomes "SLIM 2", which contains "IM", so it also gets the in-app screen.
            String[] blackModelList = {"SHW-M380", "GT-P7", "NEXUS", "HTC", "IM"};
            
            for (String blackModel : blackModelList){
                if (currentModel.contains(blackModel)){
                    isSkip = true;
                    break;
                }
            }
        } 
        
        if (isSkip) {
            // The in-app screen takes plain file paths and the output size, but not the aspect
            // values.
            Intent i = new Intent(activity, ImageCropActivity.class);
            i.putExtra("image_path", srcFile.getAbsolutePath());
            i.putExtra("image_crop_target_path", file.getAbsolutePath());
            i.putExtra("image_crop_output_x", outputX); 
            i.putExtra("image_crop_output_y", outputY);
            activity.startActivityForResult(i, 206);
        } else {
            // The library screen gets the source as a file Uri plus the crop box and output size,
            // and writes its result to the EXTRA_OUTPUT file.
            Intent i = new Intent(getActivity(), CropImage.class);
            i.setDataAndType(Uri.fromFile(srcFile), "image/*");
            i.putExtra("image-path", Uri.fromFile(srcFile).getPath());
            i.putExtra("crop", "true");
            i.putExtra("outputX", outputX);
            i.putExtra("outputY", outputY);
            i.putExtra("aspectX", aspectX);
            i.putExtra("aspectY", aspectY);
            i.putExtra("scale", true);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            logger.d("requestCropPhoto(), ALBUM Called REQ_CODE_CROP_PHOTO");
            activity.startActivityForResult(i, 206);
        }
    }

    /**
     * Generates a new temp_ name on each call and remembers it in photoCameraFilename.
     */
    private Uri getPhotoTempUri() {

        photoCameraFilename = "temp_" + getPhotoTempFileName();
        return getPhotoTempUri(photoCameraFilename);
    }

    /**
     * Places the file in the root of the external images folder, creating it first if missing, or
     * else in the Activity cache dir. Unlike getPhotoTempFile, no type subfolder is added.
     */
    private Uri getPhotoTempUri(String photoTempFilename) {

        Uri uri;
        File folder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();
        if (folder != null) {
            if (!folder.exists()) {
                Me2dayApplication.getCurrentApplication().createCacheFolder();
            }
            uri = Uri.fromFile(new File(folder.getAbsolutePath(), photoTempFilename));
        } else {
            uri = Uri.fromFile(new File(getActivity().getCacheDir().getAbsolutePath(), photoTempFilename));
        }
        return uri;
    }

    /**
     * Resolves a content Uri to a filesystem path through the DATA column of its first row. When
     * the query gives no cursor or no rows, the Uri's own path is used, which suits file Uris.
     */
    private String getFilePath(Uri uri) {
        String filepath = null;

        ContentResolver cr = this.getActivity().getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(uri, projection, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            logger.d("getFilePath = " + filepath);
        } else {
            filepath = uri.getPath();
        }
        return filepath;
    }

    /**
     * The name is built from the base name before the last dot, an underscore, the timestamp, one
     * random digit from 0 to 8, and then .jpg.
     */
    private String getPhotoTempFileName() {
        SimpleDateFormat format = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");
        return StringUtility.format("%s_%s%s.jpg", CAMERA_BASE_FILENAME.substring(0, CAMERA_BASE_FILENAME.lastIndexOf('.')), format.format(new Date()),
            new Random().nextInt(9));
    }

    private File getPhotoTempFile() {
        photoCameraFilename = "temp_" + getPhotoTempFileName();
        return getPhotoTempFile(photoCameraFilename);
    }

    private File getPhotoTempFile(String filename) {
        return getPhotoTempFile("/cache", filename);
    }

    /**
     * Builds <external images folder><type>/<name>; for example, type "/cache" and name "a.jpg"
     * give <folder>/cache/a.jpg. With no external folder, the type is dropped and the file goes
     * straight into the Activity cache dir. The file itself is not created here.
     */
    private File getPhotoTempFile(String type, String photoTempFilename) {

        Me2dayApplication application = Me2dayApplication.getCurrentApplication();

        File folder = application.getExternalImagesFolder();
        File file;
        if (folder != null) {

            // Only the root folder's existence is checked before createCacheFolder is called.
            if (!folder.exists()) {
                application.createCacheFolder();
            }

            file = new File(folder.getAbsolutePath() + type + "/",
                    photoTempFilename);
            logger.d("getPhotoTempFile(), folder is NOT null, file.getPath(%s)", file.getPath());
        } else {
            file = new File(getActivity().getCacheDir().getAbsolutePath(), photoTempFilename);
            logger.d("getPhotoTempFile(), folder is null, file.getPath(%s)", file.getPath());
        }
        return file;
    }

    /**
     * Handles pickers started elsewhere under request codes 614 and 615. The returned Uri is
     * queried for its file path; then a photo is decoded at reduced size, or a video thumbnail is
     * made, and the matching callback fires.
     */
    private void onActivityResultAnotherPhotoAlbum(int type, Intent data) {
        Uri u = data.getData();

        if (u != null) {
            String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(u, proj, // Which columns to
                                                           // return
                    null, // WHERE clause; which rows to return (all rows)
                    null, // WHERE clause selection arguments (none)
                    null); // Order-by clause (default order)
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(proj[1]);
                // Moves to the first row; only that row is used.
                cursor.moveToNext();
                final String filePath = cursor.getString(column_index);
                File file = new File(filePath);
                Bitmap bitmap;
                if (type == 1001) {

                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // Decodes at one eighth of each side, so a 4000x3000 photo becomes a 500x375
                    // bitmap, enough for a preview and far smaller in memory.
                    option.inSampleSize = 8;
                    bitmap = ImageHelper.decodeFile(filePath, option, getAdjustOrientation());
                    listener.onPhotoCaptured(type, file, bitmap);

                } else {
                    bitmap = ImageHelperUtil.decodeVideoFile(filePath, true);
                    listener.onVideoCaptured(type, file, bitmap);
                }

            }
        }
    }

    /**
     * type is the album screen's result code: 1001 means a list of photo paths and 1002 a single
     * video path. Any other code, including a cancel, does nothing.
     */
    private void onActivityResultPhotoAlbum(int type, Intent data) {
        if (type == 1001) {

            // The cast requires a MultiCameraHelperListener whenever the album returns photos.
            MultiCameraHelperListener multiListener = (MultiCameraHelperListener) listener;

            ArrayList<String> datas = data.getStringArrayListExtra("attach_photo");

            List<File> fileList = new ArrayList<File>();
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();

            // If decoding throws, neither the file nor a bitmap is added, so both lists keep the
            // same length and order.
            for (String filePath : datas) {
                logger.d("onActivityResult() PhotoAlbum, filePath=%s", filePath);

                try {
                    File file = new File(filePath);

                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 8;

                    Bitmap bitmap = ImageHelper.decodeFile(filePath, option, getAdjustOrientation());
                    fileList.add(file);
                    bitmapList.add(bitmap);

                } catch (Exception e) {
                    logger.e(e);
                }
            }

            multiListener.onMultiPhotoCaptured(type, fileList, bitmapList);

        } else if (type == 1002) {

            // The video comes back as one string path under the same extra key used for the photo
            // list.
            final String videoUri = data.getStringExtra("attach_photo");

            logger.d("videoUri=%s", videoUri);

            try {

                File file = new File(videoUri);
                // A cached bitmap for the path is preferred; a thumbnail is decoded only when the
                // cache misses.
                Bitmap bitmap = ImageHelper.getFromCache(videoUri);

                if (bitmap == null) {
                    bitmap = ImageHelperUtil.decodeVideoFile(videoUri, true);
                }

                listener.onVideoCaptured(type, file, bitmap);

            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private void onActivityResultPhotoCamera(int resultCode, Intent data) {
        // The returned Intent's data is only logged; the photo is read from the file chosen in
        // requestCamera.
        if (data != null) {
            Uri u = data.getData();
            logger.d("onActivityResultPhotoCamera(), CAMERA uri(%s)", u);
        }
        logger.d("onActivityResultPhotoCamera(), CAMERA RESULT_OK");
        // With cropping, the shot becomes the crop source. Otherwise the /camera file named by
        // targetFileName is decoded at one eighth size and returned.
        if (needCrop) {
            requestCropPhoto();
        } else {
            if (listener != null && targetFileName != null) {

                File file = getPhotoTempFile("/camera", targetFileName);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                Bitmap bitmap = ImageHelper.decodeFile(file.getAbsolutePath(), option, getAdjustOrientation());
                listener.onPhotoCaptured(1001, file, bitmap);
            }
        }
    }
    
    /**
     * Rebuilds the crop output path from targetFileName exactly as requestCropPhoto built it.
     * Because photo starts null, the file is always decoded, at full size. The listener is called
     * even when decoding fails, with a null bitmap.
     */
    private void onActivityResultPhotoCrop(int resultCode, Intent data) {
        Bitmap photo = null;
        File f = getPhotoTempFile(targetFileName);

        if (photo == null) {
            photo = ImageHelper.decodeFile(f.getAbsolutePath(), null);
        }
        if (photo == null) {
            logger.d("onActivityResultCropPhoto(), photo is null -> %s", targetFileName);
        } else {
            logger.d("onActivityResultCropPhoto(), photo %s, w: %s h: %s", f.getAbsolutePath(), photo.getWidth(),
                photo.getHeight());
        }
        if (listener != null) {
            listener.onPhotoCaptured(1001, f, photo);
        }
    }

    /**
     * Turns the editor's returned Uri into a path with getFilePath, decodes it at one eighth size,
     * and reports it with the index saved by requestEditPhoto.
     */
    private void onActivityResultPhotoEdit(int resultCode, Intent data) {
        Uri u = data.getData();
        String filePath = getFilePath(u);
        File file = new File(filePath);

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 8;

        Bitmap photo = ImageHelper.decodeFile(filePath, option, getAdjustOrientation());
        if (listener != null) {
            listener.onPhotoEdited(1001, file, photo, fileIndex);
        }
    }

    /**
     * Returns true when requestCode belongs to this helper, so the host can route other codes
     * elsewhere. Every path except the album codes 600 and 202 runs only on RESULT_OK; the album
     * path passes resultCode on as the media type.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        switch (requestCode) {
            case 601:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultPhotoCamera(resultCode, data);
                }
                break;
            case 206:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultPhotoCrop(resultCode, data);
                }
                break;
            case 602:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultPhotoEdit(resultCode, data);
                }
                break;
            case 600:
            case 202:
                onActivityResultPhotoAlbum(resultCode, data);
                break;
            case 614:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultAnotherPhotoAlbum(1001, data);
                }
                break;
            case 615:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultAnotherPhotoAlbum(1002, data);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Callbacks for finished media; type is 1001 for photos and 1002 for videos in the calls made
     * here.
     */
    public interface CameraHelperListener {
        void onPhotoCaptured(int type, File file, Bitmap bitmap);

        void onVideoCaptured(int type, File file, Bitmap bitmap);

        void onPhotoEdited(int type, File file, Bitmap bitmap, int index);
    }

    /**
     * Needed when the album can return several photos, which arrive as parallel lists.
     */
    public interface MultiCameraHelperListener extends CameraHelperListener {
        void onMultiPhotoCaptured(int type, List<File> file, List<Bitmap> bitmap);
    }
}

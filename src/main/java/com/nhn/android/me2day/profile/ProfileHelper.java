/*
 * Handles profile and cover photos for one Activity, and optionally a Fragment. It opens full-size
 * photo views, lets the user pick an image from the gallery or the camera, copies it to a temp
 * file, opens a crop screen and hands the cropped file to a listener. It also uploads cover images
 * and refreshes the stored person data. The photo flow runs showPhotoChoiceDialog, then
 * onClickPhotoButton (request 21 or 22), then loadAlbumPhoto or loadCamera (request 24), then
 * cropPhoto. These steps share imageCaptureUri, lastCaptureUri and the aspect fields. It also
 * binds post list rows, formats counts, checks visit permission and opens the friendship accept
 * screen.
 */
package com.nhn.android.me2day.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.AndroidHttpJsonWorker;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.image.ImageCropActivity;
import com.nhn.android.me2day.menu.my.MyStoryFragment;
import com.nhn.android.me2day.menu.noticenter.FriendshipAcceptActivity;
import com.nhn.android.me2day.object.FriendshipRequest;
import com.nhn.android.me2day.object.OriginFace;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.ImageHelperUtil;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.Utility;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileHelper {

    /**
     * Receives the file that cropPhoto writes from the decoded crop result.
     */
    public interface ProfileHelperListener {
        void onPhotoCaptured(File file);
    }

    private static Logger logger = Logger.getLogger(ProfileHelper.class);

    /**
     * Scope value sent with the cover upload URL.
     */
    private static String PARAM_SCOPE_COVER_IMAGE = "cover_image";
    /**
     * Static, so every instance shares it; each getPhotoTempUri call overwrites it with a new
     * time-stamped name.
     */
    private static String photoCameraFilename = "me2day_camera.jpg";
    private Intent intent;
    /**
     * The image currently being worked on: the camera output target, or the temp copy of a gallery
     * or file image that the crop screen overwrites.
     */
    private Uri imageCaptureUri;
    /**
     * Fallback path that cropPhoto uses when imageCaptureUri is null.
     */
    private Uri lastCaptureUri;
    private File cropFile;
    private Bitmap photo = null;
    private String userId;
    private Activity currentActivity;
    private ProfileHelperListener listener;
    private Fragment currentFragment = null;
    /**
     * Output width passed to ImageCropActivity; the height is derived as defaultPx / aspectX *
     * aspectY with integer division first, e.g. 640 / 16 * 9 = 40 * 9 = 360, and 640 for a 1:1
     * aspect.
     */
    private int defaultPx = 640;
    private int aspectX = 16;
    private int aspectY = 9;

    public ProfileHelper(Activity activity) {
        currentActivity = activity;
    }

    public ProfileHelper(Activity activity, String userId) {
        currentActivity = activity;
        this.userId = userId;
    }

    public ProfileHelper(Activity activity, String userId, Fragment fragment) {
        currentActivity = activity;
        currentFragment = fragment;
        this.userId = userId;
    }

    public void setProfileHelperListener(ProfileHelperListener listener) {
        this.listener = listener;
    }

    /**
     * 프로필 오리진 사진 열람
     */
    public void showOriginThumbnail(PersonObj personObj) {
        logger.d("show origin thumbnail");
        NClickManager.requestNClick(NClickManager.ClickType.CCKEY_PROFILE_MYD);

        // With a null person nothing opens, but the click stat has already been sent.
        if (personObj != null) {
            OriginFace face = personObj.getOriginFace();

            AlbumPhoto originPhoto = new AlbumPhoto();
            originPhoto.setPhotoId("face");
            originPhoto.setPhotoNo(1);
            originPhoto.setPhotoUrl(face.getOriginUrl());
            originPhoto.setOriginUrl(face.getOriginUrl());
            originPhoto.setPhotoThumbnail(personObj.getOriginFaceThumb());
            originPhoto.setWidth(face.getWidth());
            originPhoto.setHeight(face.getHeight());

            goShowOriginPhoto(originPhoto, personObj.getId());
        }
    }

    /**
     * 커버 이미지 열람
     */
    public void showOriginCoverView(PersonObj personObj) {
        logger.d("show origin thumbnail");
        NClickManager.requestNClick(NClickManager.ClickType.CCKEY_COVIMG_MYD);

        if (personObj != null) {
            AlbumPhoto originPhoto = new AlbumPhoto();
            originPhoto.setPhotoId("coverView");
            originPhoto.setPhotoNo(1);
            originPhoto.setPhotoUrl(personObj.getCoverImageUrl());
            // The view URL and thumbnail both use the cover image URL; only the origin URL and the
            // size come from the cover image object.
            originPhoto.setOriginUrl(personObj.getCoverImage().getOriginUrl());
            originPhoto.setPhotoThumbnail(personObj.getCoverImageUrl());
            originPhoto.setWidth(personObj.getCoverImage().getWidth());
            originPhoto.setHeight(personObj.getCoverImage().getHeight());

            goShowOriginPhoto(originPhoto, personObj.getId());
        }
    }

    /**
     * Opens ShowOriginPhotoActivity. The cast to Parcelable throws ClassCastException at run time
     * unless AlbumPhoto implements it.
     */
    public void goShowOriginPhoto(AlbumPhoto photo, String userId) {
        Intent intent = new Intent(currentActivity, ShowOriginPhotoActivity.class);
        intent.putExtra("show_origin_thumb", (Parcelable) photo);
        intent.putExtra("user_id", userId);
        currentActivity.startActivity(intent);
    }

    /**
     * Only records the click stat; it opens no screen.
     */
    public void showOriginCover() {
        NClickManager.requestNClick(NClickManager.ClickType.CCKEY_COVIMG_MYD);
    }

    /**
     * Takes the gallery pick result, resolves its file path through MediaStore, rejects videos,
     * copies the image to a fresh temp file and opens a crop screen on the copy with request code
     * 24. If the URI is missing or cannot be resolved, the resulting exception is caught and
     * printed, and no crop screen opens.
     */
    public void loadAlbumPhoto(Intent data) {
        imageCaptureUri = data.getData();
        logger.d("onResultAlbum getData url(%s)", imageCaptureUri);
        try {
            if (imageCaptureUri != null) {
                File originfile = getImageFile(imageCaptureUri);

                String filePath = originfile.getAbsolutePath();
                String mimeType = null;
                // Example: "clip.mp4" gives ".mp4", then "mp4", then "video/mp4", which contains
                // "video", so the method shows a toast and returns. A path with no dot leaves
                // mimeType null, and the image is accepted.
                int cIdx = filePath.lastIndexOf(".");
                if (cIdx != -1) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath.substring(cIdx)));
                }
                if (Utility.isNotNullOrEmpty(mimeType) == true && mimeType.contains("video")) {
                    Toast.makeText(currentActivity, R.string.photowrite_bad_image, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The crop screen writes into this copy, never into the user's original file.
                imageCaptureUri = getPhotoTempUri();
                File copyFile = new File(imageCaptureUri.getPath());

                // Records the copy as the fallback path that cropPhoto reads if imageCaptureUri is
                // later null.
                setLastPath(imageCaptureUri);

                copyFile(originfile, copyFile);
            }

            // The model is upper-cased so the contains check against the upper-case model list
            // ignores case.
            String currentModel = android.os.Build.MODEL.toUpperCase();
            logger.d("currentModel:   %s", currentModel);

            // Any Motorola device, or a model containing a listed string, uses the in-app
            // ImageCropActivity; every other device uses the CropImage library.
            boolean isBlackList = Build.MANUFACTURER.equalsIgnoreCase("Motorola");
            if (!isBlackList) {
                String blackListModels[] = {"SHW-M380", "SHW-M200S"};
                for (String blackModel : blackListModels) {
                    if (currentModel.contains(blackModel)) {
                        isBlackList = true;
                        break;
                    }
                }
            }

            // 24: crop request code
            if (isBlackList) {
                intent = new Intent(currentActivity, ImageCropActivity.class);
                // The source and target are the same path, so the cropped image replaces the temp
                // copy in place.
                intent.putExtra("image_path", imageCaptureUri.getPath());
                intent.putExtra("image_crop_target_path", imageCaptureUri.getPath());
                intent.putExtra("image_crop_output_x", defaultPx);
                intent.putExtra("image_crop_output_y", defaultPx / aspectX * aspectY);
                currentActivity.startActivityForResult(intent, 24);

            } else {
                intent = new Intent(currentActivity, CropImage.class);
                intent.setDataAndType(imageCaptureUri, "image/*");
                intent.putExtra("image-path", imageCaptureUri.getPath());
                // The output is the same URI as the input, so cropPhoto later decodes the cropped
                // result from imageCaptureUri.
                intent.putExtra("output", imageCaptureUri);
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("scale", true);
                currentActivity.startActivityForResult(intent, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadAlbumPhoto, but starts from a file path, makes no video check and always uses
     * the CropImage library. Uri.fromFile gives a non-null URI, so the copy step always runs.
     */
    public void corpPhotoFromFileName(String fileName) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "image/*" );
        // The intent here only turns the path into a file URI; it is never started.
        imageCaptureUri = intent.getData();

        logger.d("onResultAlbum getData url(%s)", imageCaptureUri);
        try {
            if (imageCaptureUri != null) {
                File originfile = new File(fileName);

                imageCaptureUri = getPhotoTempUri();
                File copyFile = new File(imageCaptureUri.getPath());

                setLastPath(imageCaptureUri);

                copyFile(originfile, copyFile);
            }

            Intent cropIntent = new Intent(currentActivity, CropImage.class);
            cropIntent.setDataAndType(imageCaptureUri, "image/*");
            cropIntent.putExtra("image-path", imageCaptureUri.getPath());
            cropIntent.putExtra("output", imageCaptureUri);
            cropIntent.putExtra("aspectX", aspectX);
            cropIntent.putExtra("aspectY", aspectY);
            cropIntent.putExtra("scale", true);
            currentActivity.startActivityForResult(cropIntent , 24);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the camera result in place. It depends on imageCaptureUri having been set by
     * onClickPhotoButton(false) before the camera started, and it makes no copy.
     */
    public void loadCamera() {
        logger.d("onResultCamera RESULT_OK");
        try {
            String currentModel = android.os.Build.MODEL.toUpperCase();
            logger.d("currentModel:   %s", currentModel);

            boolean isBlackList = Build.MANUFACTURER.equalsIgnoreCase("Motorola");
            if (!isBlackList) {
                String blackListModels[] = {"SHW-M380", "SHW-M200S"};
                for (String blackModel : blackListModels) {
                    if (currentModel.contains(blackModel)) {
                        isBlackList = true;
                        break;
                    }
                }
            }

            if (isBlackList) {
                Intent intent = new Intent(currentActivity, ImageCropActivity.class);
                intent.putExtra("image_path", imageCaptureUri.getPath());
                intent.putExtra("image_crop_target_path", imageCaptureUri.getPath());
                intent.putExtra("image_crop_output_x", defaultPx);
                // Same derived height as in loadAlbumPhoto: 640 / 16 * 9 = 360 for a cover.
                intent.putExtra("image_crop_output_y", defaultPx / aspectX * aspectY);

                currentActivity.startActivityForResult(intent, 24);

            } else {
                intent = new Intent(currentActivity, CropImage.class);
                intent.setDataAndType(imageCaptureUri, "image/*");
                intent.putExtra("image-path", imageCaptureUri.getPath());
                intent.putExtra("output", imageCaptureUri);
                logger.d("onResultCamera RESULT_OK");
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("scale", true);
                currentActivity.startActivityForResult(intent, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 사진 자르기.
     */
    public boolean cropPhoto() {
        String fullPath = null;

        if (imageCaptureUri != null) {
            fullPath = imageCaptureUri.getPath();
        } else if (lastCaptureUri != null) {
            fullPath = lastCaptureUri.getPath();
        }

        if (fullPath != null) {
            logger.d("Called startActivityForResult(intent, REQUEST_CROP_PHOTO_CODE), fullPath = %s", fullPath);
            logger.d("onResultCrop RESULT_OK, fullPath=%s", fullPath);

            photo = BitmapFactory.decodeFile(fullPath);

            if (photo != null) {
                cropFile = ImageHelperUtil.createCropFileToBitmap(currentActivity, photo);
                if (cropFile != null) {
                    if (listener != null) listener.onPhotoCaptured(cropFile);
                    photo.recycle();
                    photo = null;
                } else {
                    // A toast appears only when the crop file could not be created; a failed
                    // decode stays silent.
                    Utility.showToast(currentActivity, currentActivity.getString(R.string.profile_view_change_error));
                }
            }
        }
        return false;
    }

    public void setLastPath(Uri currentCaptureUri) {
        lastCaptureUri = currentCaptureUri;
    }

    /**
     * Posts the file as an attachment to the cover upload URL with a retry count of 1. On success
     * it reloads the person data, and isUpdateCover decides whether the visible cover refreshes.
     */
    public void requestUploadCover(File cropFile, final boolean  isUpdateCover) {
        logger.d("requestUploadCover(attachment)");

        String url = BaseProtocol.uploadCoverImage(userId, PARAM_SCOPE_COVER_IMAGE);
        AndroidHttpJsonWorker jsonWorker = new AndroidHttpJsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                loadPersonObj(isUpdateCover);
                Utility.showToast(currentActivity, currentActivity.getString(R.string.postview_dialog_photo_cover_changed));
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showToastErrorMessage(currentActivity, result);
            }
        });
        jsonWorker.setRetrycount(1);
        jsonWorker.setAttachment(cropFile);
        jsonWorker.post();
    }

    public void setProfile() {

        // Posts to the set-profile endpoint; on success it reloads the person data with the cover
        // refresh enabled.
        JsonWorker worker = new JsonWorker(BaseProtocol.setProfile(), new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                loadPersonObj(true);
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showToastErrorMessage(currentActivity, result);
            }
        });
        worker.post();
    }

    /**
     * Fetches the person for userId and stores it in the shared preferences. When the flag is set,
     * it refreshes the cover. A fragment takes precedence over the activity, and the cast means
     * any fragment that is not a MyStoryFragment throws here.
     */
    private void loadPersonObj(final boolean isUpdateCover) {
        String url = BaseProtocol.getPerson(userId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                if (response != null) {
                    PersonObj personObj = response.as(PersonObj.class);
                    UserSharedPrefModel.get().setPersonObj(personObj);

                    if (isUpdateCover) {
                        if (currentFragment != null) {
                            ((MyStoryFragment)currentFragment).updateCover();
                        } else if (currentActivity != null && currentActivity instanceof ProfileEditActivity) {
                            ((ProfileEditActivity)currentActivity).updateCover();
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showToastErrorMessage(currentActivity, result);
            }
        });
        jsonWorker.post();
    }

    /**
     * Takes effect only for crop intents built after the call, including the derived
     * ImageCropActivity output height.
     */
    public void setAspectSize(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    /**
     * A cover uses a 16:9 aspect and a profile photo uses 1:1. A null Boolean throws on unboxing.
     */
    public void showPhotoChoiceDialog(Boolean coverChange) {
        logger.d("showPhotoChoiceDialog()");
        if (coverChange) {
            setAspectSize(16, 9);
        } else {
            setAspectSize(1, 1);
        }

        final Dialog dialog = new Dialog(currentActivity);
        View view = View.inflate(currentActivity, R.layout.dialog_sub_menu_camera, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        RelativeLayout areaCameraMenu = (RelativeLayout)dialog.findViewById(R.id.area_menu_camera);
        areaCameraMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each option dismisses the dialog before it starts the picker or the camera:
                // camera maps to false and gallery to true.
                dialog.dismiss();
                ProfileHelper.this.onClickPhotoButton(false);
            }
        });

        RelativeLayout areaGalleryMenu = (RelativeLayout)dialog.findViewById(R.id.area_menu_gallery);
        areaGalleryMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                ProfileHelper.this.onClickPhotoButton(true);
            }
        });
    }

    /**
     * Reads the DATA column (the file path) for the URI. A null URI falls back to all external
     * images sorted newest-modified first, so the first row is the latest image. With no cursor or
     * no rows it returns null.
     */
    private File getImageFile(Uri uri) {
        File file = null;

        String[] projection = { MediaStore.Images.Media.DATA };

        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = currentActivity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (mCursor == null || mCursor.getCount() < 1) {
            return null; // no cursor or no record
        }

        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        file = new File(path);

        return file;
    }

    /**
     * Returns false when the source cannot be opened or the copy fails. The input stream is closed
     * in finally, even when copyToFile returns early.
     */
    private boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; a read of 0 just loops again. It closes
     * only the output stream, because the caller owns the input.
     */
    private boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The name is the fixed base "me2day_camera" with a time stamp added, so every call gives
     * "me2day_camera_<time>.jpg".
     */
    private Uri getPhotoTempUri() {
        File folder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();

        // The pattern has one-second resolution and "hh" is a 12-hour clock, so 01:05:30 and
        // 13:05:30 on the same day give the same name and the second file overwrites the first.
        SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");
        photoCameraFilename = String.format("%s_%s.jpg", "me2day_camera", sdf.format(new Date()));

        Uri uri = null;
        // Uses the app's external image folder when there is one, creating it through the
        // application if it is absent; otherwise it uses the activity's private cache directory.
        if(folder != null) {
            if (!folder.exists()) {
                Me2dayApplication.getCurrentApplication().createCacheFolder();
            }

            uri = Uri.fromFile(new File(folder.getAbsolutePath(), photoCameraFilename));

        } else {
            uri = Uri.fromFile(new File(currentActivity.getCacheDir().getAbsolutePath(), photoCameraFilename));
        }
        return uri;
    }

    /**
     * Gallery opens an image picker with request 21. Camera opens image capture with request 22
     * and, on most SDK levels, points the output at a new temp file kept in imageCaptureUri for
     * loadCamera.
     */
    public void onClickPhotoButton(boolean isAlbum) {

        // 앨범을 요청
        if (isAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/image");
            currentActivity.startActivityForResult(intent, 21);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Build.VERSION.SDK is the SDK level as a string, so it is parsed before the switch.
            int version = Integer.parseInt(android.os.Build.VERSION.SDK);
            logger.d("onClickPhotoButton version(%s)", version);

            switch (version) {
                case 3:
                case 4:
                    // SDK levels 3 and 4 get the MediaStore URI as a string and leave
                    // imageCaptureUri unchanged.
                    String stringUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, stringUri);
                    break;
                default:
                    imageCaptureUri = getPhotoTempUri();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
                    logger.d("onClickPhotoButton Uri.fromFile=%s)", imageCaptureUri);
            }
            currentActivity.startActivityForResult(intent, 22);
        }
    }

    /**
     * Binds one post row: category visibility, comment button, body text, tag, and a single or
     * multiple photo. Any exception is caught and printed, so a row can end up only partly bound.
     */
    public void setProcessView(View convertView, BaseObj baseObj) {
        try {
            Post post = baseObj.as(Post.class);

            // Only inside FriendStoryActivity: the category text is hidden for group number -1,
            // and the category image is always made invisible.
            if (currentActivity instanceof FriendStoryActivity) {
                View categoryBtnImg = convertView.findViewById(R.id.my_story_category_img);
                TextView categoryTxt = (TextView) convertView.findViewById(R.id.my_story_category_txt);

                if (post.getPostGroupNo() == -1) {
                    categoryTxt.setVisibility(View.GONE);
                } else {
                    categoryTxt.setVisibility(View.VISIBLE);
                }
                categoryBtnImg.setVisibility(View.INVISIBLE);
            }

            Point size = ScreenUtility.getDisplaySize(currentActivity);
            int screenWidth = size.x;


            RelativeLayout btnPostComment = (RelativeLayout) convertView.findViewById(R.id.area_my_story_comment);

            UrlImageView profilePhotoThumb = (UrlImageView) convertView.findViewById(R.id.my_story_profile_photo);
            profilePhotoThumb.setThumbnailType("s44");

            TextView postBody = (TextView) convertView.findViewById(R.id.my_story_body);

            if (postBody != null && post != null) {
                if (post.getCommentClosed()) {
                    btnPostComment.setVisibility(View.GONE);
                } else {
                    btnPostComment.setVisibility(View.VISIBLE);
                }

                PostStringUtility.setMe2dayLinkHTML(postBody, post.getBody(), true);

                TextView tag = (TextView) convertView.findViewById(R.id.my_stroy_tag);
                // A tag consisting of a single space counts as empty and is hidden.
                if (!Utility.isNullOrEmpty(post.getTagText()) && !post.getTagText().equals(" ")) {
                    tag.setVisibility(View.VISIBLE);
                } else {
                    tag.setVisibility(View.GONE);
                }
            }
            if (post != null && post.getString("multiPhotoUrl") != null) {

                int viewHeight = post.getMultiPhotoHeight();

                if (!post.getBoolean("has_multiPhoto")) {
                    UrlImageView singlePhotoView = (UrlImageView) convertView.findViewById(R.id.my_photo_stroy_singlephoto);
                    singlePhotoView.setUrl(ImageHelper.getThumbnailUrl(post.getString("multiPhotoUrl"), ImageTypeConstants.PHOTO_MAX_HEIGHT_REQUEST_SIZE));
                } else {
                    UrlImageView multiPhotoView = (UrlImageView) convertView.findViewById(R.id.my_photo_stroy_multiphoto);
                    // A multi-photo view is sized to the full screen width and the post's height
                    // only when that height is positive; otherwise no URL is set.
                    if (multiPhotoView != null && viewHeight > 0) {
                        multiPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, viewHeight));
                        multiPhotoView.setUrl(ImageHelper.getThumbnailUrl(post.getString("multiPhotoUrl"), ImageTypeConstants.DEFAULT_PHOTO_SIZE));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the display at two digits: 100 gives "99+", 99 gives "99", and values at or below 99,
     * including negatives, are printed as they are.
     */
    public String countParser(int count) {
        String txtCount;

        if (count > 99) {
            txtCount = "99+";
        } else {
            txtCount = Integer.toString(count);
        }

        return txtCount;
    }

    /**
     * Visit
     */
    public void checkVisitor(final String friendId, final String friendNickname) {
        String url = BaseProtocol.visitLogAble(friendId);
        AndroidHttpJsonWorker jsonWorker = new AndroidHttpJsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                if (baseObj != null) {
                    boolean isAble = baseObj.getBoolean("isAble");
                    if (isAble) {
                        RedirectUtility.visitFriend(currentActivity, friendId, friendNickname);
                    } else {
                        Utility.showToast(currentActivity, currentActivity.getString(R.string.toast_do_not_visit));
                    }

                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showToastErrorMessage(currentActivity, result);
            }
        });
        jsonWorker.post();
    }

    public void onClick_AcceptFriendShip(FriendshipRequest mFriendshipRequest) {
        Intent intent = new Intent(currentActivity, FriendshipAcceptActivity.class);
        intent.putExtra("friendship_request", (Parcelable) mFriendshipRequest);
        // Starts the accept screen with request code 110. The cast throws unless FriendshipRequest
        // is Parcelable.
        currentActivity.startActivityForResult(intent, 110);
    }
}

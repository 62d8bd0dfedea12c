/*
 * Account settings screen. It shows the uid, avatar, pen name and bound phone read from
 * UserSharePreference. A bottom dialog lets the user take a new avatar from the gallery or the
 * camera. onActivityResult turns the returned image into a Uri, shows a small preview and uploads
 * the image hex-encoded. On success the server's picture address is stored in preferences. The
 * pen-name screen is started for a result, and on return the pen name is re-read. The camera file
 * name is kept in imageName, which survives recreation through onSaveInstanceState and
 * onRestoreState, because the camera result carries no path.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.BitmapUtils;
import com.garnolia.jframework.utils.FileUtils;
import com.garnolia.jframework.utils.IntentHelper;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.UriUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCountSettingActivity extends BaseActivity implements View.OnClickListener {
    //action bar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    //账号ID
    private TextView mUserIdTxt;
    //头像
    private ImageView mUserAvatar;
    //笔名
    private TextView mUserContact;
    //绑定帐号
    private TextView mUserBindAcount;
    //账号与安全
    private LinearLayout mHeadLL;
    //修改笔名
    private LinearLayout mModifyPenNameLL;
    //修改密码
    private LinearLayout mModifyPWLL;
    //图片来源
    private Dialog mChoosePhoto;
    private TextView mFromGallery;

    private TextView mFromCamera;

    /**
     * Set before the camera starts and needed again in onActivityResult to rebuild the photo's
     * path.
     */
    private String imageName;
    private UserSharePreference mUserSP;
    /**
     * Passed to takePhoto and matched in onActivityResult to recognise the camera result.
     */
    private static final int CAMERA_CODE = 1245;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting_mycount);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mUserIdTxt = (TextView) findViewById(R.id.userIdTxt);
        mUserAvatar = (ImageView) findViewById(R.id.avatar_cv);
        mUserContact = (TextView) findViewById(R.id.contact_tv);
        mUserBindAcount = (TextView) findViewById(R.id.bindAccount_tv);
        mHeadLL = (LinearLayout) findViewById(R.id.accountAndSafeLL);
        mModifyPenNameLL = (LinearLayout) findViewById(R.id.modifyPenNameLL);
        mModifyPWLL = (LinearLayout) findViewById(R.id.modifyPassWordLL);

        View chooseDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        // Built once here and only shown or dismissed afterwards.
        mChoosePhoto = DialogCreator.createNormalDialog(this, chooseDialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) chooseDialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) chooseDialogView.findViewById(R.id.get_from_camera);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The preference object must exist before initData reads from it.
        mUserSP = new UserSharePreference(this);
        initData();
    }

    private void initAppBar(){
        mAppBarTitle.setText("我的账号");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }
    private void initData(){
        mUserIdTxt.setText(mUserSP.getUid());
        LogUtils.d(TAG,mUserSP.getUserPic());
        // When the stored picture is an empty string, Glide is not called and the avatar keeps its
        // layout image.
        if(!mUserSP.getUserPic().equals("")){

            // Glide is bound to the application context. With the memory cache skipped and
            // DiskCacheStrategy.NONE, the picture is fetched again each time instead of coming
            // from a cache.
            Glide.with(MyApplication.getInstance())
                    .load(mUserSP.getUserPic())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .crossFade()
                    .into(mUserAvatar);
        }
        mUserContact.setText(mUserSP.getUserContact());
        mUserBindAcount.setText(mUserSP.getUserPhone());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mHeadLL.setOnClickListener(this);
        mModifyPenNameLL.setOnClickListener(this);
        mModifyPWLL.setOnClickListener(this);
        mFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromGallery();
                // The dialog is dismissed even when launching the picker fails, because that
                // failure is caught inside getPhotoFromGallery.
                mChoosePhoto.dismiss();
            }
        });
        mFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromCamera();
                mChoosePhoto.dismiss();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.navigation_back:
                finish();
                break;
            case R.id.accountAndSafeLL://修改头像
                mChoosePhoto.show();
                break;
            case R.id.modifyPassWordLL://修改密码
                startActivity(new Intent(this,ModifyPassWordActivity.class));
                break;
            case R.id.modifyPenNameLL://修改笔名
                Intent intent = new Intent(MyCountSettingActivity.this,ModifyPanNameActicity.class);
                // The result is handled by the last block of onActivityResult.
                startActivityForResult(intent,IntentParams.START_MODIFY_PEN_NAME);
                break;
            default:
                break;
        }
    }

    private void getPhotoFromGallery(){
        try{
            // Any exception from launching the picker is logged and otherwise ignored.
            IntentHelper.pickPhotoFromGallery(this);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.d(TAG,"getPhotoFromGalleryFailed");
        }
    }
    private void getPhotoFromCamera(){
        // The name comes from the current time in milliseconds plus ".jpg".
        imageName = System.currentTimeMillis() + ".jpg";
        String sdcardState = Environment.getExternalStorageState();
        String sdCardDir = null;
        // This storage check must match the one in onActivityResult, or the path rebuilt there
        // will point elsewhere.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // sd卡可用
            sdCardDir = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            // 使用内置存储
            sdCardDir = FileUtils.getInternalCacheDir(this) + File.separator;
        }

        IntentHelper.takePhoto(this, sdCardDir, imageName, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Each of the three branches below can set uri, and the block after them acts only when
        // one of them did.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            uri = data.getData();
            LogUtils.d(TAG, uri.toString());
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                uri = data.getData();
                LogUtils.d(TAG, uri.toString());
            }
        }
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {

            // Rebuilds the capture path with the same storage check and the saved imageName.
            String sdcardState = Environment.getExternalStorageState();
            String sdCardDir = null;
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                // sd卡可用
                sdCardDir = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                // 使用内置存储
                sdCardDir = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            LogUtils.d(TAG, sdCardDir);
            // The camera result yields a file Uri built from that path.
            uri = Uri.fromFile(new File(sdCardDir));
            LogUtils.d(TAG, uri.toString());
        }
        //代表图片已转化成uri
        if (uri != null) {
            String realPath = UriUtils.getRealPathFromURI(this, uri);
            // A preview sampled to about 100 by 100 is shown straight away, before the upload
            // finishes.
            Bitmap bmp = BitmapUtils
                    .decodeSampledBitmapFromPath(realPath, 100, 100);
            mUserAvatar.setImageBitmap(bmp);
            showProgressDialog("上传中");
            // The progress dialog can be cancelled, so the user is not blocked while the upload
            // runs.
            mProgressDialog.setCancelable(true);
            upLoadPhoto(uri);
        }
        // This check is separate from the image handling above, so a pen-name result never starts
        // an upload.
        if (requestCode == IntentParams.START_MODIFY_PEN_NAME && resultCode == RESULT_OK){
            // Recreates the preference object if it is not set.
            if(mUserSP == null ){
                mUserSP = new UserSharePreference(this);
            }
            mUserContact.setText(mUserSP.getUserContact());
        }
    }
    private void upLoadPhoto(Uri uri){
        String timestamp = String.valueOf(PublicUtils.getProofReadingTime());
        String token = NetParams.getKey(timestamp);

        String uid = MyApplication.getInstance().getUid();
        String usertoken = MyApplication.getInstance().getAppToken();
        //请求参数
        Map<String, String> params = new HashMap<>();
        // Signed with the same timestamp, key, uid and token fields as the other requests.
        params.put("verify", timestamp);
        params.put("key", token);
        params.put("uid", uid);
        params.put("token", usertoken);

        // The upload decodes its own copy within a 400 by 400 bound, separate from the preview. It
        // is sent as a hex string in the "file" field.
        Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(uri, MyCountSettingActivity.this, 400, 400);
        String file = PublicUtils.BitmapToHexString(bitmap);
        params.put("file",file);

        LogUtils.d(TAG, "uid=" + uid);
        //发送网络请求
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MODIFY_THE_PICTURE, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //成功回调
                        LogUtils.d(TAG, response.toString());
                        MyCountSettingActivity.this.fastDismissProgressDialog();
                        ResponseResult resultResponse = new ResponseResult(response);
                        if(resultResponse.isReqSuccess()){
                            JSONObject mJSONObject = resultResponse.getResult();
                            String id = mJSONObject.optString("id");
                            String pic = mJSONObject.optString("pic");
                            // The picture address is stored only when the returned id equals the
                            // current uid and the address is not empty.
                            if (MyApplication.getInstance().getUid().equals(id)) {
                                if(!TextUtils.isEmpty(pic)) {
                                    // Only the preference changes here, because the view already
                                    // shows the local preview.
                                    mUserSP.setUserPic(pic);
                                }
                            }
                        }else{
                            // 1006: 账号已在其他设备登录
                            if(resultResponse.getErrorStatus() == 1006){
                                AuthLogin.getInstance().isLoginOther(MyCountSettingActivity.this);
                            }else{
                                // The error status is logged and the server's message is shown to
                                // the user.
                                LogUtils.w(TAG,""+resultResponse.getErrorStatus());
                                showShortTost(""+resultResponse.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Preferences are left unchanged, so the next initData shows the previously stored
                // avatar.
                MyCountSettingActivity.this.fastDismissProgressDialog();
                showShortTost("上传失败");
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }
    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name in case the activity is recreated while the camera is
        // open.
        outState.putString("imageName", imageName);
    }
    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so false is returned.
        if (savedInstanceState == null) {
            return false;
        }
        imageName = savedInstanceState.getString("imageName");
        return true;
    }
}

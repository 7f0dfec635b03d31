/*
 * Lets the signed-in user edit their profile: nickname, gender, birth year, city and avatar.
 * onCreate reads the current values from the shared preferences into fields and prepares the year
 * picker and the progress dialog, and onCreateView shows those values and sends clicks to onClick,
 * which dispatches by view id. Picking a gender, year or city updates the matching field at once.
 * The avatar goes through a storage permission check, an image picker and onActivityResult, which
 * keeps the compressed image as Base64 along with its extension. onSubmit packs all fields into an
 * EditStudentInfo and sends it through LoginService; on success the values are written back to
 * preferences and the fragment pops itself off the back stack.
 */
package com.brisaria.church.pcenter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.BaseUtils;
import com.brisaria.base.ImageThumbnailer;
import com.brisaria.base.addressSelector.AddressSelectorDialog;
import com.brisaria.base.imageSelect.ImagePickerConfig;
import com.brisaria.base.imageSelect.ImageSelectBuilder;
import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.base.util.NumPickerDialog;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.login.LoginService;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfoEditFragment extends Fragment implements View.OnClickListener{

    private EditText nameEditTxt;
    private TextView maleTxt;
    private TextView femaleTxt;
    TextView yearTxt;
    TextView cityTxt;
    private NumPickerDialog dialog;
    private LoginService loginService;
    /**
     * The last known nickname. onSubmit compares the typed name with it to decide whether a new
     * nickname is sent.
     */
    private String mName;
    /**
     * Holds a SexType constant name, "男" or "女", or null while none is stored or chosen. onSubmit
     * turns it into a Gender with valueOf, so both enums must share these names.
     */
    private String mGender;
    /**
     * 0 means no year is stored; the picker then starts 20 years back.
     */
    int mBirthYear;
    String mCity;
    Button submitBtn;
    private CircleImageView photoView;
    private String mPhotoPath;
    /**
     * expand holds the picked image's file extension and base64Img its compressed bytes. Both stay
     * null until an image is processed, and onSubmit sends them as they are.
     */
    private String expand;
    private String base64Img;
    private SharedPreferences preferences;
    Context mContext;
    ProgressDialog progressDialog;

    /**
     * The dialog opens on Shanghai as both province and city, with an empty district. The chosen
     * city is shown in cityTxt and kept in mCity for the next submit.
     */
    private void onCityClick(View view){
        final AddressSelectorDialog dialog = new AddressSelectorDialog(mContext);
        dialog.setAddress("上海","上海","");
        dialog.show();
        dialog.setOnAddressSelectListener(new AddressSelectorDialog.AddressSelectListener(){
            @Override
            public void onAddressSelected(String city) {
                cityTxt.setText(city);
                mCity=city;
            }
        });

    }

    /**
     * Tapping the gender that is already chosen does nothing. Otherwise the new name is recorded
     * and exactly one of the two buttons is highlighted.
     */
    private void onGenderSelected(View view, SexType type){
        if (mGender == null || type != SexType.valueOf(mGender)){
            mGender = type.name();
            toggleGenderBtnStatus(maleTxt,type == SexType.男);
            toggleGenderBtnStatus(femaleTxt,type == SexType.女);
        }
    }

    /**
     * Without storage permission, this asks for it with request code 12, which
     * onRequestPermissionsResult matches. When the system says a rationale is due, an explanation
     * dialog comes first. With permission, the progress dialog is shown before the picker opens,
     * and onActivityResult dismisses it.
     */
    private void onPhotoClick(View view){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BaseUtils.createDefaultDialog(mContext,"更换头像需要您授予访问SD卡的权限，否则无法继续",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},12);
                            }
                        },null).show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},12);
            }
        } else {
            progressDialog.show();
            openImageSelector();
        }
    }

    private void onSubmit(View view){
        Log.i("Login","submit");
        // The button stays disabled until the server answers. Success leaves the screen, and each
        // failure path re-enables submitBtn.
        view.setEnabled(false);
        progressDialog.show();
        String nickName = nameEditTxt.getText().toString();
        // An empty or unchanged nickname is sent as null. Only a new name replaces mName, which
        // onSubmitSuccess then saves.
        if (nickName.equals("") || nickName.equals(mName)){
            nickName = null;
        } else {
            mName = nickName;
        }
        // With no stored id the user id is 0. A null mGender is sent as a null Gender rather than
        // passed to valueOf.
        EditStudentInfo info = new EditStudentInfo(preferences.getLong("id", 0), nickName, base64Img,expand, mBirthYear, mGender == null ? null : Gender.valueOf(mGender), mCity,null);
        submitPhoneAccountInfo(info);
    }

    /**
     * When the response has no imageUrl, the stored photo path is saved again, so a submit without
     * a new avatar keeps the old one. After saving, the back stack is popped to leave the screen.
     */
    final void onSubmitSuccess(long id, String url){
        if (url == null){
            url = preferences.getString("photoPath",null);
        }
        PreferenceHelper.saveUserInfo(id,mName,mGender,null,null,mContext,url,mCity,mBirthYear);
        getFragmentManager().popBackStack();
    }

    private void onYearClick(View view){
        // Shown through the activity's framework FragmentManager, not the support one, under the
        // tag "numberpicker".
        dialog.show(getActivity().getFragmentManager(), "numberpicker");
    }

    private void openImageSelector(){
        final int mode = ImagePickerConfig.SELECT_MODE_MULTI;
        // The picker answers with its request code as result code: 101 must match the check in
        // onActivityResult. Only one image can be picked.
        new ImageSelectBuilder(getActivity())
                .setCropEnabled(false)
                .setMaxCount(1)
                .setRequestCode(101)
                .setSelectMode(mode)
                .build();
    }
    private void submitPhoneAccountInfo(final EditStudentInfo info){
        // The REST service is created on the first submit and reused afterwards.
        if(loginService==null)
            loginService= BaseUtils.createRestAdapter("http://api.example").create(LoginService.class);
        loginService.updateInfo(info, new Callback<HashMap<String, String>>() {
            @Override
            public void success(HashMap<String, String> map, Response response) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The flag arrives as a string. Boolean.valueOf is true only for "true", ignoring
                // case, so a missing key counts as failure.
                boolean success = Boolean.valueOf(map.get("success"));
                if (success){
                    onSubmitSuccess(info.getUserId(), map.get("imageUrl"));
                } else {
                    submitBtn.setEnabled(true);
                    String message = map.get("message");
                    if (message != null){
                        String s ;
                        // Known server messages map to Chinese toasts (nickname taken, F code not
                        // found), and any other message gets a generic failure text. A null
                        // message shows no toast.
                        switch (message){
                            case "nickName already exits" : s = "昵称已被占用"; break;
                            case "fcode not found" : s = "F码不存在"; break;
                            default:s="提交失败";
                        }
                        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                        Log.i("Login",s);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A transport or HTTP error is only logged; the button is re-enabled and the
                // dialog hidden, but no toast is shown.
                Log.i("Login","error:"+retrofitError.getMessage());
                submitBtn.setEnabled(true);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * A selected button gets the primary color with white text; an unselected one gets a
     * transparent background with gray text.
     */
    private void toggleGenderBtnStatus(TextView btn, boolean isSelected){
        if(isSelected){
            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btn.setTextColor(getResources().getColor(R.color.white));
        }else{
            btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn.setTextColor(getResources().getColor(R.color.font_gray));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 101, as set in openImageSelector. Any other result, including a
        // cancel, skips straight to dismissing the dialog.
        if(requestCode==101&&resultCode== 101&&data!= null){
            String resultPath = data.getStringExtra("imageUrl");
            // The extension is the text after the last dot: "/sd/a.jpg" gives "jpg". It is passed
            // to compressImage and kept for submit.
            String ext = resultPath.substring(resultPath.lastIndexOf(".")+1);
            ImageThumbnailer utils=ImageThumbnailer.instance;
            try {
                byte[] bytes = utils.compressImage(resultPath,ext);
                // NO_WRAP keeps the Base64 on one line. The preview is decoded from this same
                // string, so the avatar shown is the one that will be uploaded.
                String encoded = Base64.encodeToString(bytes,Base64.NO_WRAP);
                Bitmap bitmap = BaseUtils.decodeBase64(encoded);
                photoView.setImageBitmap(bitmap);
                expand = ext;
                base64Img = encoded;
            }catch (Exception e){
                Log.e("Edit","图片处理异常:"+e.getMessage());
                Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
            }

        }
        // Dismissed whatever the result, because onPhotoClick showed the dialog before opening the
        // picker.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the name field also arrive here but fall to the default branch.
        switch (view.getId()){
            case R.id.male_txt:
                onGenderSelected(view, SexType.男);
                break;
            case R.id.female_txt:
                onGenderSelected(view, SexType.女);
                break;
            case R.id.year_txt:
                onYearClick(view);
                break;
            case R.id.city_txt:
                onCityClick(view);
                break;
            case R.id.photo_mask:
                onPhotoClick(view);
                break;
            case R.id.submit:
                onSubmit(view);
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        preferences = PreferenceHelper.getPreferences(mContext);
        mPhotoPath = preferences.getString("photoPath",null);
        mName = preferences.getString("name",null);
        mCity = preferences.getString("city",null);
        mBirthYear = preferences.getInt("year",0);
        mGender = preferences.getString("gender",null);
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.YEAR);
        // The picker spans from 80 to 10 years before the current year and starts at the stored
        // year, or 20 years back when none is stored.
        dialog = new NumPickerDialog(mContext,now-80,now-10, mBirthYear ==0?now-20: mBirthYear) {
            @Override
            public void onFinish(int number) {
                // The chosen year is both kept for submit and shown at once.
                mBirthYear = number;
                yearTxt.setText(String.valueOf(mBirthYear));
            }
        };
        // One progress dialog is shared by image picking and submission.
        progressDialog = BaseUtils.getProgressDialog(mContext, "正在加载,请稍候...");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Util.changeTitle(mContext,"编辑资料");
        ((MainActivity) getActivity()).setMTitle("编辑资料");
        View view = inflater.inflate(R.layout.phone_account_info_fragment, container, false);
        // The shared layout's F-code row is hidden on this screen.
        view.findViewById(R.id.fcode_fl).setVisibility(View.GONE);
        nameEditTxt = (EditText) view.findViewById(R.id.student_name_txt);
        nameEditTxt.setHint("nm");
        nameEditTxt.setText(mName);
        maleTxt = (TextView) view.findViewById(R.id.male_txt);
        femaleTxt = (TextView) view.findViewById(R.id.female_txt);
        // Any value other than the male name, including null, highlights the female button, while
        // mGender itself stays unchanged until a button is tapped.
        if (SexType.男.name().equals(mGender)){
            toggleGenderBtnStatus(maleTxt, true);
        } else {
            toggleGenderBtnStatus(femaleTxt, true);
        }
        yearTxt = (TextView) view.findViewById(R.id.year_txt);
        // An unset year shows as "0".
        yearTxt.setText(String.valueOf(mBirthYear));
        cityTxt = (TextView) view.findViewById(R.id.city_txt);
        cityTxt.setText(mCity);
        nameEditTxt.setOnClickListener(this);
        maleTxt.setOnClickListener(this);
        femaleTxt.setOnClickListener(this);
        yearTxt.setOnClickListener(this);
        cityTxt.setOnClickListener(this);
        //修改头像
        photoView = (CircleImageView) view.findViewById(R.id.photo_mask);
        if (mPhotoPath !=null){
            if (!mPhotoPath.contains("http://")){
                mPhotoPath = "http://api.example" + mPhotoPath;
            }
            Picasso.with(mContext).load(mPhotoPath).placeholder(R.drawable.hp).into(photoView);
        }
        photoView.setOnClickListener(this);
        submitBtn = (Button) view.findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Permission","call back in fragment");
        // Only request code 12 is handled. The picker opens once write-storage appears among the
        // granted permissions, and a denial does nothing.
        switch (requestCode) {
            case 12: {
                int i;
                for ( i = 0; i < permissions.length ;i++ ){
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        openImageSelector();
                        return;
                    }
                }
            }
        }
    }
}

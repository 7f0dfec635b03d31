/*
 * Lets the user edit their profile: nickname, gender, birth year, city and avatar. onCreate reads
 * the stored values from the session preferences and prepares the year picker, onCreateView fills
 * the form, and onClick routes each tap to a picker, the storage permission check or the submit
 * request. YearPickListener and CityPickListener write the picked values straight into the
 * package-visible fields, and onActivityResult turns a chosen image into Base64 text. After a
 * successful submit, UpdateInfoCallback reads those same fields back to save them. The avatar flow
 * depends on request code 12 for the permission and 101 for the picker result.
 */
package com.brisaria.church.pcenter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.base.ImageThumbnailer;
import com.brisaria.base.addressSelector.AddressSelectorDialog;
import com.brisaria.base.dialog.NumberPickerDialog;
import com.brisaria.base.imageSelect.ImagePickerConfig;
import com.brisaria.base.imageSelect.ImageSelectBuilder;
import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.R;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.login.LoginService;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import retrofit.RestAdapter;

public final class EditInfoFragment extends Fragment implements View.OnClickListener {
    Context context;
    SharedPreferences prefs;
    /**
     * The last saved nickname; on submit it is replaced only when the edited text is non-empty and
     * different.
     */
    String name;
    private EditText nameEdit;
    private TextView male;
    private TextView female;
    TextView year;
    TextView city;
    /**
     * Holds a Gender constant's name or null; setGender and the submit step turn it back into a
     * Gender with Gender.valueOf.
     */
    String gender;
    /**
     * Birth year, which is 0 when none is stored.
     */
    int yearOfBirth;
    String cityName;
    Button submitButton;
    ProgressDialog progressDialog;
    private CircleImageView photoView;
    /**
     * Base64 of the compressed chosen image, set together with imageExt; both stay null unless a
     * picture was picked and compressed without error.
     */
    private String encodedImage;
    private String photoPath;
    private String imageExt;
    private LoginService loginService;
    private NumberPickerDialog yearPicker;

    /**
     * 初始化界面数据
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored once as the context, and the listeners and the callback use it
        // for toasts and preferences.
        context = getActivity();
        prefs = UserSessionHolder.PreferenceHelper.getPreferences(context);

        // Each value falls back to null, or to 0 for the year, when the user has never saved it.
        photoPath = prefs.getString("photoPath", null);
        name = prefs.getString("name", null);
        cityName = prefs.getString("city", null);
        yearOfBirth = prefs.getInt("year", 0);
        gender = prefs.getString("gender", null);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = new NumberPickerDialog();
        // With a current year Y, the picker range is Y-80 to Y-10; a missing year (0) starts it at
        // Y-20, and a stored year is used as given.
        yearPicker.init(context, currentYear - 80, currentYear - 10, yearOfBirth == 0 ? currentYear - 20 : yearOfBirth);
        yearPicker.setOnNumberPickListener(new YearPickListener(this));
        // Shared by the photo flow and by submit; onActivityResult and UpdateInfoCallback dismiss
        // it.
        progressDialog = AppUtils.createProgressDialog(context, "正在加载,请稍候...");
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.brisaria.church.AppUtils.setTitleText(context, "编辑资料");
        View fragment = inflater.inflate(R.layout.info_edit_view, container, false);

        fragment.findViewById(R.id.f_zone).setVisibility(View.GONE); //隐藏掉f码涌动区

        nameEdit = (EditText) fragment.findViewById(R.id.info_name);
        nameEdit.setHint("nm");
        nameEdit.setText(name);
        male = (TextView) fragment.findViewById(R.id.info_gender_male);
        female = (TextView) fragment.findViewById(R.id.info_gender_female);
        // Any value other than the male name, null included, highlights the female option, yet the
        // gender field itself stays null until the user taps one.
        if (Gender.男.name().equals(gender)) {
            setGenderStyle(male, true);
        } else {
            setGenderStyle(female, true);
        }
        year = (TextView) fragment.findViewById(R.id.info_year);
        // A missing year shows as 0.
        year.setText(String.valueOf(yearOfBirth));
        city = (TextView) fragment.findViewById(R.id.info_city);
        city.setText(cityName);

        nameEdit.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        year.setOnClickListener(this);
        city.setOnClickListener(this);
        photoView = (CircleImageView) fragment.findViewById(R.id.info_photo);
        if (photoPath != null) {
            if (!photoPath.contains("http://")) {
                photoPath = "http://server.example" + photoPath;
            }
            Picasso.with(context).load(photoPath).placeholder(R.drawable.photo_default).into(photoView);
        }
        photoView.setOnClickListener(this);

        submitButton = (Button) fragment.findViewById(R.id.info_submit_btn);
        submitButton.setOnClickListener(this);

        return fragment;
    }

    /**
     * Updates the field and restyles both options only when the choice changes, so the option that
     * was selected before is cleared; a null current gender always counts as a change.
     */
    private void setGender(Gender gender) {
        if (this.gender == null || gender != Gender.valueOf(this.gender)) {
            this.gender = gender.name();
            setGenderStyle(male, gender == Gender.男);
            setGenderStyle(female, gender == Gender.女);
        }
    }

    /**
     *
     * @param genderView 性别选择View
     * @param status true为被选中状态
     */
    private void setGenderStyle(TextView genderView, boolean status) {
        if (status) {
            genderView.setBackgroundColor(getResources().getColor(R.color.btn_blue));
            genderView.setTextColor(getResources().getColor(R.color.white));
        } else {
            genderView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            genderView.setTextColor(getResources().getColor(R.color.font_blue));
        }
    }

    /**
     * 打开图片界面选择器
     */
    private void openImagePicker() {
        int selectMode = ImagePickerConfig.defaultSelectMode;
        ImageSelectBuilder builder = new ImageSelectBuilder(getActivity());
        // The request code 101 set here is the one onActivityResult checks for.
        builder.setCropEnabled(false).setShowGif(false).setSelectionType(1).setRequestCode(101).setMaxCount(100).setMode(4).setSelectMode(selectMode).build();
    }

    /**
     * 申请权限结果返回后回调
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Permission", "call back in fragment");
        // 12 is the request code used by both permission requests in this class, and results with
        // other codes are ignored.
        if (requestCode == 12) {
            for (int i = 0; i < permissions.length; i++) {
                // Walks the parallel permissions and grantResults arrays; the picker reopens only
                // if storage write access was granted, and a denial does nothing further.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //重新申请权限成功,重新打开图片选择器
                    openImagePicker();
                    return;
                }
            }
        }
    }

    /**
     * 图片选择器编辑结束后回调
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) { //请求码101,选择图片设置头像
            if (resultCode == 101) { //结果码101,正常处理完成
                if (data != null) {
                    String imageUrl = data.getStringExtra("imageUrl");
                    // The extension is the text after the last dot, so a.jpg gives jpg; with no
                    // dot, lastIndexOf is -1 and the whole path is used.
                    imageExt = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
                    try {
                        // If compression throws, the catch clears both image fields, so submit
                        // sends no half-set image.
                        byte[] compressData = ImageThumbnailer.instance.compressImage(imageUrl, imageExt);
                        // NO_WRAP keeps the Base64 text on one line with no line breaks.
                        encodedImage = Base64.encodeToString(compressData, Base64.NO_WRAP);
                        photoView.setImageBitmap(AppUtils.decodeBase64Bitmap(encodedImage));
                    } catch (Exception e) {
                        Log.e("Edit", "图片处理异常:" + e.getMessage());
                        encodedImage = null;
                        imageExt = null;
                        Toast.makeText(context, "图片处理失败,请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Runs for every result, not only code 101, because the dialog was shown just before the
        // picker opened.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 各个事件触发回调
     */
    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.info_gender_male:
                setGender(Gender.男);
                break;
            case R.id.info_gender_female:
                setGender(Gender.女);
                break;
            case R.id.info_year:
                // The year picker is shown through the activity's framework fragment manager, not
                // the support one that this fragment uses.
                yearPicker.show(getActivity().getFragmentManager(), "numberpicker");
                break;
            case R.id.info_city:
                AddressSelectorDialog cityPicker = new AddressSelectorDialog(context);
                // Opens preset to 上海 for the first two levels and an empty third; a pick reaches
                // CityPickListener, which updates the label and cityName.
                cityPicker.setAddress("上海", "上海", "");
                cityPicker.show();
                cityPicker.setOnAddressSelectListener(new CityPickListener(this));
                break;
            case R.id.info_submit_btn:
                Log.i("Login", "submit");
                // Disabled to block repeat submits. UpdateInfoCallback enables it again when the
                // update fails.
                v.setEnabled(false);
                progressDialog.show();
                String editName = nameEdit.getText().toString();
                // Only a non-empty, changed nickname is sent, otherwise the name is sent as null;
                // this.name is set before the server answers, so UpdateInfoCallback saves the new
                // name.
                if (!editName.equals("") && !editName.equals(this.name)) {
                    this.name = editName;
                } else {
                    editName = null;
                }
                // The id defaults to 0 when it is missing, gender is converted back from its
                // stored name, and the last argument is sent as null.
                EditStudentInfo info = new EditStudentInfo(prefs.getLong("id", 0), editName, encodedImage, imageExt, yearOfBirth, gender == null ? null : Gender.valueOf(gender), cityName, null);
                // The service is built on the first submit and reused for later ones.
                if (loginService == null) {
                    RestAdapter adapter = AppUtils.createRestAdapter("http://server.example");
                    loginService = adapter.create(LoginService.class);
                }
                // The callback gets the same info object so that it can save the user id that was
                // sent.
                loginService.updateInfo(info, new UpdateInfoCallback(this, info));
                break;
            case R.id.info_photo:
                // Without storage write access, the user either sees an explanation whose confirm
                // button asks again or is asked directly; the picker opens here only when access
                // is already granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.createAlertDialog(context, "更换头像需要您授予访问SD卡的权限，否则无法继续", "确定", "取消", new PermissionRetryListener(this), null).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }
                } else {
                    // Shown before the picker so that onActivityResult can dismiss it when the
                    // picker returns.
                    progressDialog.show();
                    openImagePicker();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the current student's photo, name and address, and replaces the photo from the camera or
 * from a picked image. Both sources go to the system crop screen, which writes to one fixed file,
 * photoImage.png, on external storage. When the crop returns, that file is decoded at a reduced
 * size, shown in the circular view, handed to PersonalCenterFragment.photoBitmap and written out
 * on a background thread. The request codes tie each launched screen to its branch in
 * onActivityResult.
 */
package com.brisaria.church.pcenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.CircleImageView;
import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.model.Student;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;

public class PersonalPhotoFragment extends Fragment{

    /**
     * These request codes must stay distinct because onActivityResult chooses its branch by them
     * alone.
     */
    public static final int TAKE_PHOTO = 1;//定义拍照标识
    public static final int CROP_PHOTO = 2;//定义剪切标识
    public static final int UPLOAD_FACE = 3;//定义上传头像标识

    TextView nameText;
    TextView addressText;
    TextView ageText;
    Button takePhotoButton;
    Button upLoadFaceButton;
    CircleImageView photoImage;//定义要更改的圆形头像

    /**
     * imageTakeUri is the camera's output file, imageOutPutUri is the crop output, and
     * imageUpLodeUri starts as a file URI that is replaced by the picked image's content URI.
     */
    public Uri imageUpLodeUri;//定义Uri标识获取输出原始
    public Uri imageTakeUri; //定义Uri标识拍照原始
    public Uri imageOutPutUri;//定义Uri标识输出原始

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.personal_photo_fragm, container, false);


        photoImage = (CircleImageView) view.findViewById(R.id.personal_people_photo);
        // Picasso loads the medium photo path asynchronously into the circular view.
        Picasso.with(getActivity()).load(DataShare.curStudent.getMiddlePhotoPath()).into(photoImage);

        nameText = (TextView) view.findViewById(R.id.personal_people_name);
        addressText = (TextView) view.findViewById(R.id.personal_people_address);
        ageText = (TextView) view.findViewById(R.id.personal_people_age);
        Student stu = DataShare.curStudent;
        nameText.setText(stu.getNickName());
        addressText.setText(stu.getAddress());
        ageText.setText(stu.getSex().toString());

        takePhotoButton = (Button) view.findViewById(R.id.personal_people_up_load);
        upLoadFaceButton = (Button)view.findViewById(R.id.personal_people_take_p);
        // Every crop, from either source, overwrites this one file, and CROP_PHOTO always reads it
        // back from here.
        File photoOutPutFile = new File(Environment.getExternalStorageDirectory().getPath(),"photoImage.png");
        imageOutPutUri = Uri.fromFile(photoOutPutFile);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File photoImageFile = new File(Environment.getExternalStorageDirectory().getPath(),"photo.png");
                imageTakeUri = Uri.fromFile(photoImageFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to photo.png instead of
                // returning it in the result intent, so TAKE_PHOTO reads only imageTakeUri.
                Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageTakeUri);
                // Launched through the activity, not the fragment, so the result reaches this
                // fragment's onActivityResult only if the host activity passes it on with the same
                // request code.
                getActivity().startActivityForResult(takePhotoIntent,TAKE_PHOTO);
            }
        });
        upLoadFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File photoOutPutFile = new File(Environment.getExternalStorageDirectory().getPath(),"photo.png");
                imageUpLodeUri = Uri.fromFile(photoOutPutFile);
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                openAlbumIntent.putExtra("crop",true);
                openAlbumIntent.putExtra("scale",true);
                openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUpLodeUri);
                getActivity().startActivityForResult(openAlbumIntent, UPLOAD_FACE);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TAKE_PHOTO and UPLOAD_FACE both lead to performCrop, and only CROP_PHOTO loads and shows
        // the image; a cancelled crop leaves the current photo unchanged.
        switch (requestCode) {
            case TAKE_PHOTO://根据拍照标识，
                if (resultCode == getActivity().RESULT_OK) {
                    performCrop(imageTakeUri, imageOutPutUri);
                }
                break;
            case CROP_PHOTO:
                if (resultCode != getActivity().RESULT_OK) {
                    return;
                }
                //根据剪切标识
                final Bitmap bitmap = getPhotoBitmap(imageOutPutUri);
                PersonalCenterFragment.photoBitmap = bitmap;
                photoImage.setImageBitmap(bitmap);


                // 存储到本地Sdcard
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Util.util.writePhoto(bitmap, "Church", "image");
                    }
                }).start();
                break;
            case UPLOAD_FACE:
                if (resultCode != getActivity().RESULT_OK) {
                    return;
                }
                // The picker returns the chosen image as the intent's data URI, which replaces the
                // file URI set when the picker was opened.
                imageUpLodeUri = data.getData();
                performCrop(imageUpLodeUri,imageOutPutUri);
                break;
            default:
                break;
        }
    }

    /**
     * Asks a crop activity to read picUri and write to outputUri. With return-data false, the
     * cropped image comes back only through outputUri, and the result is reported under
     * CROP_PHOTO.
     */
    private void performCrop(Uri picUri, Uri outputUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");//设置uri类型
            cropIntent.putExtra("scale", "true");//来设置可以缩放
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra("return-data", false);//设置为不返回数据
            //设置输出的位置
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            getActivity().startActivityForResult(cropIntent, CROP_PHOTO);//根据剪切标识进行标识
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "你的相机不支持裁剪";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * 根据圆形ImageView来定义输出图片的长宽，主要是为了防止OOM
     *
     * @param getUri 需要进行操作的Uri
     */
    public Bitmap getPhotoBitmap(Uri getUri) {
        // Decodes in two passes. The first reads only the image size; the second decodes with a
        // sample size taken as the smaller of the two integer ratios of image size to view size.
        // Example: a 2000x1500 image and a 200x200 view give 10 and 7 (1500/200 is 7 after integer
        // division), so 7 is used, and the decoder rounds it down to 4, a power of two.
        Bitmap resizeBitMap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            //根据需要输出图片的宽和高来进行设置
            Rect rect = new Rect(0, 0, photoImage.getWidth(), photoImage.getHeight());
            InputStream boundsStream = getActivity().getContentResolver().openInputStream(getUri);
            BitmapFactory.decodeStream(boundsStream, rect, options);
            // The first decode consumes the stream, so the second pass opens a new one.
            boundsStream.close();
            //进行判断
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int imageHeightDesire = photoImage.getWidth();
            int imageWidthDesire = photoImage.getHeight();
            // If the view has not been laid out, its size is 0 and this division throws
            // ArithmeticException, which the catch below turns into a null result.
            int widthScale = Math.round(imageWidth / imageHeightDesire);
            int heightScale = Math.round(imageHeight / imageWidthDesire);
            int outHeightSampleSize = widthScale < heightScale ? widthScale : heightScale;

            //进行压缩
            options.inJustDecodeBounds = false;
            options.inSampleSize = outHeightSampleSize;
            InputStream decodeStream = getActivity().getContentResolver().openInputStream(getUri);
            resizeBitMap = BitmapFactory.decodeStream(decodeStream, rect, options);
            decodeStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizeBitMap;
    }
}

/*
 * Gets one image from the camera or the gallery, crops it square through the system crop activity,
 * and reports the cropped file's path. The constructor at once adds a headless fragment to the
 * activity; every activity is started from that fragment, and its results come back to the
 * callback built in getTuilFragment, which picks the next step by request code. Gallery or camera
 * success leads to crop, crop success leads to successCallback, and any cancel leads to
 * failCallback. mTmpFile holds the camera photo and then the crop output. Both endings call
 * destroy, which removes the fragment and clears the reference, so each instance serves one pick.
 */
package com.dravitra.larkapp.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 1.相册获取图片
 * 2.相机拍照
 * 3.拍照或相册后 调用系统自带的裁剪
 */
public class PicturePickUtil {


    private final String TAG = "PicturePickUtil";

    private int galleryCode = 40;
    private int cameraCode = 42;
    /**
     * The three request codes differ so the result callback can tell the pick, camera and crop
     * steps apart.
     */
    private int REQUEST_CODE_PICK_IMAGE = 41;

    private int REQUEST_CODE_CAMERA = 43;
    private int REQUEST_CODE_CROP = 44;

    /**
     * Shared between steps: written by camera() and crop(), then read by the result callback to
     * build the crop input URI or report the final path.
     */
    private File mTmpFile = null;

    /**
     * The fragment is held weakly, and the flow fails through failCallback() once it is gone. The
     * callback is a strong field, and destroy() clears it.
     */
    private WeakReference<TuilFragment> tuilFragmentWeakReference;
    private CallBack callBack;

    /**
     * Must run while the activity can still commit fragments, because getTuilFragment uses
     * commitNow, which fails once the state is saved.
     */
    public PicturePickUtil(FragmentActivity context) {
        tuilFragmentWeakReference = new WeakReference<>(getTuilFragment(context.getSupportFragmentManager()));
    }

    /**
     * 调用系统相机拍照 返回照片路径
     */
    private void camera() {
        TuilFragment tuilFragment = tuilFragmentWeakReference.get();
        // Fails at once if the fragment was collected or is detached, since the intent needs its
        // activity.
        if (tuilFragment == null || tuilFragment.getActivity() == null) {
            failCallback();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 判断是否有相机
        if (intent.resolveActivity(tuilFragment.getActivity().getPackageManager()) != null) {
            try {
                mTmpFile = createTmpFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mTmpFile != null && mTmpFile.exists()) {
                // The authority must equal the package name plus ".fileprovider", the same string
                // the result callback uses. EXTRA_OUTPUT makes the camera write the full photo
                // into mTmpFile.
                Uri photoURI = FileProvider.getUriForFile(tuilFragment.getActivity(),
                        tuilFragment.getActivity().getPackageName() + ".fileprovider", mTmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                tuilFragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        } else {
            failCallback();
        }
    }

    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    private File createTmpFile() throws IOException {
        // Creates a uniquely named IMG_*.jpg file in the app's external cache directory.
        File tmpFile = File.createTempFile(JPEG_FILE_PREFIX, JPEG_FILE_SUFFIX,
                tuilFragmentWeakReference.get().getContext().getExternalCacheDir());
        return tmpFile;
    }

    /**
     * 根据 uri 裁剪图片
     **/
    private void crop(Uri uri) {
        // Writes the cropped result into a new temp file held in mTmpFile, so a later
        // successCallback reports the crop output and not the source image.
        try {
            TuilFragment tuilFragment = tuilFragmentWeakReference.get();
            mTmpFile = createTmpFile();

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Lets the crop activity read the content URI it receives from the gallery or the
            // FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);

            intent.putExtra("scale", true);
            // 不直接返回bitmap数据, 裁剪结果写入输出文件
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            tuilFragment.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void delete(File mTmpFile) {
        // Keeps retrying until delete succeeds or the file is gone; the assignment clears only the
        // local parameter.
        while (mTmpFile != null && mTmpFile.exists()) {
            if (mTmpFile.delete()) {
                mTmpFile = null;
            }
        }
    }

    /**
     * Clears the callback and removes the fragment, so any later pick call on this instance finds
     * no fragment and goes to failCallback.
     */
    private void destroy() {
        callBack = null;
        TuilFragment tuilFragment = tuilFragmentWeakReference.get();
        if (tuilFragment != null) {
            FragmentManager fragmentManager = tuilFragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(tuilFragment);
            transaction.commit();
        }
        tuilFragmentWeakReference.clear();
    }

    /**
     * Reports the failure before destroy, which would otherwise clear the callback.
     */
    private void failCallback() {
        if (callBack != null) {
            callBack.fail();
        }
        destroy();

    }

    /**
     * 调用系统相册选择图片 返回照片路径
     */
    private void gallery() {
        TuilFragment tuilFragment = tuilFragmentWeakReference.get();
        if (tuilFragment != null) {
            Intent intent = new Intent();
            //使用Intent.ACTION_GET_CONTENT这个Action
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            tuilFragment.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            failCallback();
        }

    }

    /**
     * Removes a fragment left under the same tag by an earlier instance, then adds a new one whose
     * callback drives the flow.
     */
    private TuilFragment getTuilFragment(FragmentManager fragmentManager) {
        String tag = "1212";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentManager fragmentManager1 = fragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager1.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        TuilFragment tuilFragment = new TuilFragment(new FragmentCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // 从相册来
                        crop(data.getData());
                    } else {
                        failCallback();

                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // 拍照
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera returns no URI, so the crop input is rebuilt from mTmpFile
                        // with the same authority used at launch.
                        crop(FileProvider.getUriForFile(
                                tuilFragmentWeakReference.get().getContext(),
                                tuilFragmentWeakReference.get().getContext().getPackageName()
                                        + ".fileprovider", mTmpFile));
                    } else {
                        delete(mTmpFile);
                        failCallback();

                    }
                } else if (requestCode == REQUEST_CODE_CROP) {
                    if (resultCode == Activity.RESULT_OK) {
                        successCallback(mTmpFile.getAbsolutePath());
                    } else {
                        delete(mTmpFile);
                        failCallback();
                    }
                }
            }
        });
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(tuilFragment, tag);
        // Committed at once: the camera, gallery and crop start from the fragment right after the
        // constructor returns.
        transaction.commitNow();
        return tuilFragment;
    }

    /**
     * A null callback only logs, but the fragment is still torn down.
     */
    private void successCallback(String path) {
        if (callBack != null) {
            callBack.result(path);
        } else {
            Log.d(TAG, "successCallback: ");
        }
        destroy();
    }


    /**
     * 从相机获取图片
     */
    public void pickFromCamera(CallBack callBack) {
        // The callback is stored first so that failCallback can reach it if the fragment is
        // already gone.
        this.callBack = callBack;
        TuilFragment tuilFragment = tuilFragmentWeakReference.get();
        if (tuilFragment != null) {
            camera();
        } else {
            failCallback();
        }
    }

    /**
     * 从相册获取图片
     */
    public void pickFromGallery(CallBack callBack) {
        this.callBack = callBack;
        TuilFragment tuilFragment = tuilFragmentWeakReference.get();
        if (tuilFragment != null) {
            gallery();
        } else {
            failCallback();
        }
    }

    /**
     * Lets the fragment forward each activity result to the flow logic here.
     */
    interface FragmentCallBack {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface CallBack {
        void result(String path);

        void fail();
    }
}

/*
 * An activity that lists every external image known to MediaStore, groups the paths by parent
 * folder name and shows them in a three-column grid with a folder picker. It returns the chosen
 * paths both as an activity result and through a static listener. The static fields are written by
 * startInternal before the activity launches and are read later by the instance. Loading runs in
 * order: loadPhotos checks permissions, posts message 2, scanMediaFiles fills the collections, and
 * message 1 publishes them to both adapters. The camera button either takes a new photo and
 * rescans, sends a single selection to the system crop screen, or finishes with the selection.
 */
package com.talravia.common.widget.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.listener.PhotoSelectListener;
import com.talravia.common.common.BaseActivity;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.util.DisplayUtils;
import com.talravia.common.util.WindowUtils;
import com.talravia.common.widget.ItemBar;
import com.talravia.common.widget.imggridview.PhotoSelectoerDirAdapter;
import com.talravia.common.widget.imggridview.PhotoSeletorAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 *    获取图片库图片列表，支持多选本地图片
 */
public class PhotoSelector extends BaseActivity{
    /**
     * Request codes that onActivityResult uses to tell the camera result from the crop result.
     */
    private final static int REQUEST_CAMERA = 0x400;
    private final static int REQUEST_CROP = 0x401;

    //相册参数
    private final static String EXTRA_SIZE = "SIZE";
    private final static String EXTRA_LISTENER = "LISTENER";

    public final static int DEFAULT_MAX_COUNT = 5;

    /**
     * Set only by startInternal; a value of 0 or below disables the limit, because toggleSelect
     * and updateSelectionUi only check the limit when maxCount > 0.
     */
    private static int maxCount;//记录当前选择器可选的最大图片数量
    /**
     * Intent key under which finishWithResult stores the ArrayList<String> of chosen paths.
     */
    public static final String EXTRA_RESULT = "RESULT";
    /**
     * True only when startInternal received a non-null CropOption; the camera button reads it to
     * choose between cropping and returning the selection.
     */
    private static boolean isCropEnabled;
    private static CropOption cropOption;
    /**
     * Static, so it outlives the instance until onDestroy sets it to null.
     */
    private static PhotoSelectListener listener;
    /**
     * Set by the camera button click just before startCrop, which reads it as the crop input.
     */
    public static Uri cropUri;

    /**
     * 所有图片
     */
    private List<String> allPhotos = new ArrayList<>();
    /**
     * 文件夹名称/该文件夹下的图片集合
     */
    private Map<String, List<String>> dirPhotosMap = new HashMap<>();

    /**
     * “所有图片”相册的标题
     */
    private String allPhotosTitle = "所有图片";

    /**
     * The folder dialog currently shown; showDirDialog replaces it each time, and a folder click
     * dismisses it.
     */
    private DirSelectDialog.DirSelectBuilder dirDialogBuilder;

    private ItemBar titleBar;
    private RecyclerView recyclerView;
    //摄影拍照按钮
    private FloatingActionButton cameraButton;
    //清空按钮
    private FloatingActionButton clearButton;

    private PhotoSeletorAdapter photoAdapter;
    private PhotoSelectoerDirAdapter dirAdapter;
    /**
     * File passed to the camera as EXTRA_OUTPUT; onActivityResult either scans it or deletes it,
     * depending on the result code.
     */
    private File cameraFile;

    /**
     * Output file created by startCrop; its path is returned when the crop succeeds.
     */
    private File cropFile;

    /**
     * 消息Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 2 runs a scan, and message 1 publishes the scan result; scanMediaFiles sends
            // 1 when it ends, so a 2 is always followed by a 1.
            switch (msg.what) {
                // Shows the "all" album first, then builds two parallel lists in which index 0 is
                // the "all" album; the folder click handler maps an adapter position back through
                // getAlbumNames.
                case 1:
                    switchDir(allPhotosTitle);
                    List<String> albumNames=new ArrayList<>();
                    List<List<String>> albumdirs=new ArrayList<>();

                    albumNames.add(allPhotosTitle);
                    albumdirs.add(allPhotos);
                    // Folders follow HashMap iteration order, so the order in the dialog is not
                    // sorted.
                    for (String key: dirPhotosMap.keySet()) {
                        albumNames.add(key);
                        albumdirs.add(dirPhotosMap.get(key));
                    }
                    dirAdapter.setAlbumNames(albumNames);
                    dirAdapter.replaceItems(albumdirs);
                    hideLoadDialog();
                    break;
                case 2:
                    // Posting onto the same handler makes the scan run on the handler's looper
                    // thread, after any messages already queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanMediaFiles();
                            hideLoadDialog();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 切换图片的选中状态，超过可选数量时不再选中
     */
    private void toggleSelect(int position) {
        // Example with maxCount 5 and 5 selected: tapping a selected photo removes it, leaving 4;
        // tapping an unselected one leaves the selection at 5.
        String path=photoAdapter.getItem(position);
        // At the limit only deselection is allowed. Tapping an unselected item just redraws the
        // grid from the unchanged selection.
        // A limit of 0 means unlimited.
        if (maxCount > 0 && photoAdapter.getSelected().size() >= maxCount) {
            if (!photoAdapter.getSelected().contains(path)) {
                photoAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Selection membership is by path string, so the same path cannot be counted twice.
        if (photoAdapter.getSelected().contains(path)) {
            photoAdapter.getSelected().remove(path);
        } else {
            photoAdapter.getSelected().add(path);
        }
        // Runs before the notify calls, so the counter and the button icon already reflect the new
        // size.
        updateSelectionUi();
        photoAdapter.notifyItemChanged(position);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 加载相册图片
     */
    private void loadPhotos() {
        // If permissions are held, the scan starts straight away. Otherwise a grant calls this
        // method again, which then takes the first branch, and a denial closes the activity.
        if (XXPermissions.isGranted(this,Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            showLoadDialog();
            handler.sendEmptyMessage(2);
        } else {
            XXPermissions.with(getActivity())
                    .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            loadPhotos();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            showToast("请授予权限后使用");
                            finish();
                        }
                    });
        }
    }

    /**
     * 创建用于保存拍照后照片的文件
     *
     * @return 图片文件，创建失败时为null
     */
    private File createImageFile() {
        // 创建文件夹
        File  storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera");
        // Falls back to the root of external storage when DCIM/Camera cannot be created.
        if (!storageDir.exists() || !storageDir.isDirectory()) {
            if (!storageDir.mkdirs()) {
                storageDir = Environment.getExternalStorageDirectory();
            }
        }

        File image = null;
        try {
            // 创建图片文件
            image = new File(storageDir,"IMG_" + new SimpleDateFormat("yyyyMMdd_kkmmss", Locale.getDefault()).format(new Date())+".jpg");
            if (!image.exists()) {
                // The boolean result is ignored. Only an IOException yields null, so startCamera
                // also checks exists().
                image.createNewFile();
            }
            Log.d(TAG, "creatFile: "+storageDir.getPath()+"  \n" + image.getPath()+"  \n"+image.exists());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }

    /**
     * 通过检索ContentProvider加载所有图片
     */
    private void scanMediaFiles() {
        // Both collections are cleared so that a rescan after a capture replaces the lists instead
        // of appending to them.
        allPhotos.clear();
        dirPhotosMap.clear();
        // Which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.SIZE
        };

        // 按媒体类型筛选，并排除大小为0的文件
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Images.Media.SIZE + ">" + 0;
        // The only placeholder binds MEDIA_TYPE to the image type; the size condition is written
        // into the SQL text itself.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

        Cursor cursor = null;

        // Sorted by DATE_MODIFIED descending, so allPhotos and each folder list are filled newest
        // first.
        cursor = getContentResolver()
                .query(MediaStore.Files.getContentUri("external"),
                        projection,
                        selection,
                        selectionArgs,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int photoPathIndex =cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);//文件真实路径的索引
                int mimeTypeColumn =cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);//文件类型
                int photoFileSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);//文件大小
                int photoFileW=cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH);//图片宽
                int photoFileH=cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT);//图片高
                do {
                    long fileSize = cursor.getLong(photoFileSize);
                    // A continue inside do-while jumps to the while condition, so moveToNext still
                    // advances the cursor after a skipped row.
                    if(fileSize<1) {//空文件过滤
                        continue;
                    }

                    String mimeType = cursor.getString(mimeTypeColumn);
                    String path = cursor.getString(photoPathIndex);
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType)) {
                        continue;
                    }

                    int PhotoW = cursor.getInt(photoFileW);
                    int PhotoH = cursor.getInt(photoFileH);
                    // Rows that report a width or height below 1 are skipped.
                    if (PhotoW <1|| PhotoH <1) {
                        continue;
                    }

                    // 过滤不存在或不是文件的路径
                    File imageFile = new File(path);
                    // A row's DATA path can name a file that no longer exists on disk.
                    if (!imageFile.exists()) {
                        continue;
                    }
                    if(!imageFile.isFile()) {
                        continue;
                    }

                    File parentFile = imageFile.getParentFile();
                    if (null == parentFile) {
                        continue;
                    }

                    // Albums are keyed by the folder name alone, so folders with the same name in
                    // different places merge into one album.
                    String parentName = parentFile.getName();

                    List<String> parentPhotos = dirPhotosMap.get(parentName);
                    if (null == parentPhotos) {
                        parentPhotos = new ArrayList<>();
                        dirPhotosMap.put(parentName, parentPhotos);
                    }
                    parentPhotos.add(path);
                    allPhotos.add(path);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.d(TAG, "loadFile() called"+allPhotos.size());
        // Publishing is left to message 1 on the handler rather than done inline.
        handler.sendEmptyMessage(1);
    }

    /**
     * 切换文件夹
     */
    private void switchDir(String albumTitle) {

        // An unknown title falls back to all photos, so the grid, the dialog highlight and the
        // title always agree.
        if(albumTitle.equals(allPhotosTitle)) {//全部图片
            photoAdapter.replaceItems(allPhotos);
            dirAdapter.setSelectedDir(allPhotosTitle);
            titleBar.setTitleText(allPhotosTitle);
        }else{//选定的文件夹
            List<String> photos=dirPhotosMap.get(albumTitle);
            if(photos==null){//发生错误时加载全部图片
                photoAdapter.replaceItems(allPhotos);
                dirAdapter.setSelectedDir(allPhotosTitle);
                titleBar.setTitleText(allPhotosTitle);
            }else{
                photoAdapter.replaceItems(photos);
                dirAdapter.setSelectedDir(albumTitle);
                titleBar.setTitleText(albumTitle);
            }
        }

        //显示动画
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.animation_item_right_in));
        // Replays the item-entry animation each time an album is shown.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * 更新按钮图标和已选数量
     */
    private void updateSelectionUi() {
        // The camera button doubles as the confirm button: it shows the camera icon with no
        // selection and the success icon otherwise, matching the branches of its click handler.
        if (photoAdapter.getSelected().size()  == 0) {
            cameraButton.setImageResource(R.drawable.ic_photo_camera);
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            cameraButton.setImageResource(R.drawable.ic_photo_succeed);
            clearButton.setVisibility(View.VISIBLE);
        }

        // Example: 2 selected with maxCount 5 gives "(2/5)"; with no limit it gives "(2)".
        titleBar.setRightText(maxCount > 0 ? String.format("(%d/%d)", photoAdapter.getSelected().size() , maxCount)
                : String.format("(%d)", photoAdapter.getSelected().size()));
    }

    /**
     * 发送回执,完成数据传递
     */
    private void finishWithResult(List<String> dirs) {//过滤掉已不存在的文件
        // Example: 3 selected paths where one file was deleted meanwhile yield a 2-element result.
        ArrayList<String> results=new ArrayList<>();
        for (String dir:dirs) {
            if(new File(dir).exists()){//文件存在
                results.add(dir);
            }
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, results);
        // The result is set before onBackPressed so it is attached when the activity finishes.
        setResult(RESULT_OK, intent);

        //返回
        onBackPressed();
        //再次通过回调返回，通过内存引用不用序列化
        if (listener != null) listener.onSelected(results);
    }

    /**
     * Mirrors finishWithResult for the cancel path: it sets RESULT_CANCELED, closes the activity,
     * then calls onCancel.
     */
    private void cancelSelection(){
        setResult(RESULT_CANCELED);
        onBackPressed();
        if(listener!=null) listener.onCancel();
    }

    private void showDirDialog(){
        // Dismisses and drops any earlier dialog first, so only one is open; every dialog shares
        // the same dirAdapter.
        if(dirDialogBuilder!=null){
            dirDialogBuilder.dismiss();
            dirDialogBuilder=null;
        }

        dirDialogBuilder= new DirSelectDialog.DirSelectBuilder(context);
        dirDialogBuilder.setAdapter(dirAdapter, true).show(getActivity());
    }

    /**
     * 拍照
     */
    private void startCamera() {
        // Built before the permission check; after a full grant the method runs again from the
        // start and builds a new one.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is retried only if every requested permission was granted.
        if (!XXPermissions.isGranted(this,Permission.READ_EXTERNAL_STORAGE,Permission.WRITE_EXTERNAL_STORAGE,Permission.CAMERA)) {
            // The three permissions are requested together; onGranted restarts only when all were
            // granted, and any denial just shows a toast.
            XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if(all) startCamera();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            showToast("启动相机失败");
                        }
                    });
            return;
        }
        // Without a camera app, asking for the granted permissions again would loop.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            showToast("启动相机失败");
            return;
        }

        // The output file must exist before launch; a null or missing file shows a toast and no
        // camera starts.
        cameraFile = createImageFile();
        if (cameraFile != null&&cameraFile.exists()) {
            Uri uri;
            // From Android N on, a FileProvider content URI with authority packageName +
            // ".provider" and a read grant is used; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "startCamera: "+getPackageName() + ".provider");
                uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", cameraFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            Log.d(TAG, "startCamera: "+uri.getPath());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
            // If this second resolve check fails, the method returns silently.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                Log.d(TAG, "startCamera: start");
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        } else {
            showToast("图片错误");
        }
    }

    /**
     * 调用系统裁剪界面裁剪选中的图片，结果保存到同目录下的新文件
     */
    private void startCrop(){
        // Requires exactly one selected path and cropUri set by the camera button click, which are
        // the only conditions under which it is called.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(cropUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropOption.aspectX);
        intent.putExtra("aspectY", cropOption.aspectY);
        File tempFile= new File(photoAdapter.getSelected().get(0));
        // Example: /dir/a.jpg gives prefix "a" and postfix ".jpg", so cropFile is /dir/a_NNN.jpg,
        // where nextInt(899) + 100 puts NNN in the range 100–998.
        int  i= tempFile.getName().lastIndexOf(".");
        String postfix= tempFile.getName().substring(i,tempFile.getName().length());
        String prefix= tempFile.getName().substring(0,i);
        cropFile = new File(tempFile.getParent()+"/"+prefix+"_"+(new Random().nextInt(899) + 100)+postfix);
        try {
            // An IOException is only printed, and the crop screen is launched anyway.
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权7.0以上适用
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        }
        // The crop output target is the file URI of cropFile, while the input is cropUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        // With return-data set to false, the image is written to EXTRA_OUTPUT instead of coming
        // back inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());//JPEG图片格式
        startActivityForResult(intent,REQUEST_CROP);
    }

    /**
     * 打开相册,获取图片
     * @param maxCount 可供选择的图片数量
     * @param listener 回调
     */
    public static void start(Context context, int maxCount, PhotoSelectListener listener) {
        // Passes a null CropOption, so crop mode is off.
        startInternal(context,maxCount,null,listener);
    }

    /**
     * 打开相册选择一张图片，并按裁剪参数进行裁剪
     * @param cropOption  裁剪参数
     * @param listener 回调
     */
    public static void startWithCrop(Context context,CropOption cropOption, PhotoSelectListener listener) {
        // Forces maxCount to 1, so at most one photo can be selected and then cropped.
        startInternal(context,1,cropOption,listener);
    }


    private static void startInternal(Context context, int maxCount, CropOption cropOption,PhotoSelectListener listener) {
        Intent intent = new Intent(context, PhotoSelector.class);

        // The statics are written before startActivity so the new instance reads them in initData
        // and later. A further launch overwrites them for any instance still running.
        PhotoSelector.maxCount=maxCount;
        PhotoSelector.isCropEnabled =(cropOption!=null);
        PhotoSelector.cropOption=cropOption;
        PhotoSelector.listener = listener;

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        titleBar=findViewById(R.id.titlebar);
        recyclerView = findViewById(R.id.rv_imglist);
        cameraButton = findViewById(R.id.fab_photo);
        clearButton = findViewById(R.id.fab_clear);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: "+requestCode+"  "+resultCode);
        // On success the new file is scanned so MediaStore indexes it, and the scan callback sends
        // message 2 to reload the grid with it.
        if (requestCode == REQUEST_CAMERA) {
            switch (resultCode){
                case RESULT_OK://拍照成功
                    Log.d(TAG, "onActivityResult: "+cameraFile.getPath());
                    showLoadDialog();
                    //更新多媒体库
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cameraFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            handler.sendEmptyMessage(2);
                        }
                    });
                    break;
                case RESULT_CANCELED:
                    //删除空文件
                    cameraFile.delete();
                    break;
                default:

            }
            // Returns here so that a camera result never reaches the crop branch.
            return;
        }

        if (requestCode == REQUEST_CROP) {
            switch (resultCode){
                case RESULT_OK:
                    //更新多媒体库
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cropFile.getPath()}, null, null);
                    //返回裁剪文件
                    finishWithResult(new ArrayList<String>(){
                        {add(cropFile.getPath());}
                    });
                    break;
                // Any result other than OK, including unknown codes, falls through to cancel the
                // whole selection.
                default:
                case RESULT_CANCELED:
                    cancelSelection();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending scan and publish messages so they do not touch views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Clears the static listener so it is not held after the activity is gone.
        listener=null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoselector;
    }

    @Override
    protected void initData() {
        WindowUtils.setLightStatusBar(getWindow(),true);

        photoAdapter = new PhotoSeletorAdapter();
        photoAdapter.setOnItemCheckListener(new PhotoSeletorAdapter.OnItemCheckListener() {
            @Override
            public void onCheckClick(View v, final int position) {
                Log.d(TAG, "onCheckBoxClick() called with: v = [" + v + "], position = [" + position + "]");
                toggleSelect(position);
            }
        });
        // A tap previews only that photo; a long press vibrates for 20 ms and toggles the
        // selection.
        photoAdapter.setItemClickListener(new ItemClickListener<String, BaseViewHolder>() {
            @Override
            public void onItemClick(String s, BaseViewHolder holder, int position) {
                PhotoPreviewer.startWithList(context,new ArrayList<String>(){
                    {add(photoAdapter.getItem(position));}
                } );
            }
            @Override
            public boolean onItemLongClick(String s, BaseViewHolder holder, int position) {
                DisplayUtils.vibrate(context,20L);
                toggleSelect(position);
                return false;
            }
        });
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(photoAdapter);

        // The left button cancels the selection, and tapping the title opens the folder dialog.
        titleBar.setOnTitleBarClickListener(new ItemBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                cancelSelection();
            }

            @Override
            public void onTitleClick() {
                super.onTitleClick();
                showDirDialog();
            }
        });

        dirAdapter = new PhotoSelectoerDirAdapter();
        dirAdapter.setItemClickListener(new ItemClickListener<List<String>, BaseViewHolder>() {
            @Override
            public void onItemClick(List<String> photos, BaseViewHolder holder, int position) {
                // The position indexes the album names list built in handler case 1, where index 0
                // is the "all" album.
                switchDir(dirAdapter.getAlbumNames().get(position));
                dirAdapter.notifyDataSetChanged();
                dirDialogBuilder.dismiss();
            }
            @Override
            public boolean onItemLongClick(List<String> photos, BaseViewHolder holder, int position) {
                return false;
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the button takes a photo; one selection in crop mode starts
                // the crop; otherwise it returns the selection.
                if(photoAdapter.getSelected().size() == 0){
                    startCamera();
                }else {
                    if(isCropEnabled&&photoAdapter.getSelected().size()==1){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Log.d(TAG, "startCamera: " + getPackageName() + ".provider");
                            // On Android N and above, the crop input is shared as a FileProvider
                            // content URI with the same authority that the camera uses.
                            cropUri = FileProvider.getUriForFile(context, getPackageName() + ".provider",new File(photoAdapter.getSelected().get(0)));
                        } else {
                            cropUri = Uri.fromFile(new File(photoAdapter.getSelected().get(0)));
                        }
                        startCrop();
                    }else{
                        finishWithResult(photoAdapter.getSelected());
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is skipped when nothing is selected, but the counter and the icons are
                // refreshed either way.
                if (photoAdapter.getSelected().size() != 0) {
                    photoAdapter.getSelected().clear();
                    photoAdapter.notifyDataSetChanged();
                }
                updateSelectionUi();
            }
        });


        // Sets the initial "(0/n)" title and the camera icon before loading starts.
        updateSelectionUi();
        loadPhotos();
    }


}

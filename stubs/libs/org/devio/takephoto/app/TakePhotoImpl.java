/* Stand-in for TakePhoto (org.devio.takephoto:takephoto_library): camera and picker intents, copy, EXIF turn and JPEG compression. Not the real library. */
package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_CAPTURE = 1003;
    static final int REQUEST_PICK = 1005;

    private static final String KEY_OUT_URI = "takephoto_outPutUri";
    private static final String KEY_COMPRESS = "takephoto_compressConfig";
    private static final String KEY_OPTIONS = "takephoto_takePhotoOptions";
    private static final String KEY_SHOW_DIALOG = "takephoto_showCompressDialog";

    private final Activity activity;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Uri outPutUri;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_URI);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
            takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(KEY_OPTIONS);
            showCompressDialog = savedInstanceState.getBoolean(KEY_SHOW_DIALOG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outPutUri);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
        outState.putSerializable(KEY_OPTIONS, takePhotoOptions);
        outState.putBoolean(KEY_SHOW_DIALOG, showCompressDialog);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, "No camera app found");
        }
    }

    @Override
    public void onPickFromGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        try {
            activity.startActivityForResult(pick, REQUEST_PICK);
            return;
        } catch (ActivityNotFoundException ignored) {
        }
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("image/*");
        try {
            activity.startActivityForResult(content, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, "No picture picker found");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return true;
        }
        if (requestCode == REQUEST_CAPTURE) {
            if (outPutUri == null || outPutUri.getPath() == null) {
                listener.takeFail(null, "No output file for the camera");
                return true;
            }
            process(TImage.of(new File(outPutUri.getPath()).getAbsolutePath(), TImage.FromType.CAMERA), null);
        } else {
            Uri picked = data == null ? null : data.getData();
            if (picked == null) {
                listener.takeFail(null, "No image was returned by the picker");
                return true;
            }
            process(null, picked);
        }
        return true;
    }

    /** For the camera on Android N and later, a file uri is handed on through the app's FileProvider. */
    private Uri shareableUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(uri.getPath()));
            } catch (IllegalArgumentException ignored) {
                // No provider is declared for that path: the file uri is passed as it is.
            }
        }
        return uri;
    }

    /** Copies a picked image if needed and compresses it off the main thread. */
    private void process(final TImage captured, final Uri picked) {
        final ProgressDialog dialog;
        if (showCompressDialog) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("正在压缩...");
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                TImage image = captured;
                String error = null;
                try {
                    if (image == null) {
                        // The picked content is copied into the app cache and that copy becomes
                        // the original path, whereas the library resolves the picked uri to the
                        // image's own file path.
                        image = TImage.of(copyToCache(picked).getAbsolutePath(), TImage.FromType.OTHER);
                    }
                    if (compressConfig != null) {
                        File out = compress(image.getOriginalPath());
                        image.setCompressPath(out.getAbsolutePath());
                        image.setCompressed(true);
                        if (!compressConfig.isEnableReserveRaw() && image.getFromType() == TImage.FromType.CAMERA) {
                            new File(image.getOriginalPath()).delete();
                        }
                    } else {
                        image.setCompressPath(image.getOriginalPath());
                    }
                } catch (IOException | RuntimeException e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final TImage done = image;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (failure != null) {
                            listener.takeFail(done == null ? null : TResult.of(done), failure);
                        } else {
                            listener.takeSuccess(TResult.of(done));
                        }
                    }
                });
            }
        }).start();
    }

    private File cacheDir() {
        File dir = new File(activity.getCacheDir(), "takephoto_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        return dir;
    }

    private File copyToCache(Uri uri) throws IOException {
        File out = new File(cacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return out;
    }

    /**
     * Scales the image so neither side passes maxPixel, turns it upright when asked, then lowers
     * the JPEG quality until the file fits in maxSize (or the quality floor is reached).
     */
    private File compress(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int maxPixel = compressConfig.getMaxPixel() > 0 ? compressConfig.getMaxPixel() : Integer.MAX_VALUE;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxPixel) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        Matrix matrix = new Matrix();
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxPixel) {
            float scale = (float) maxPixel / longest;
            matrix.postScale(scale, scale);
        }
        if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
            int degree = readDegree(path);
            if (degree != 0) {
                matrix.postRotate(degree);
            }
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int maxSize = compressConfig.getMaxSize();
        while (maxSize > 0 && baos.size() > maxSize && quality > 5) {
            quality -= quality > 10 ? 5 : 1;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        File out = new File(cacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            baos.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}

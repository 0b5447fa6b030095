/*
 * Shows a full-screen, swipeable pager of images from the launching intent and lets the user save
 * the visible one. setupLayout reads the paths list, start position, data Uri and filePath extras,
 * then wires up the pager and buttons. Page 0 is special: it can fall back to the intent's Uri,
 * and saving it only announces the existing file at filePath to the media scanner. Other pages are
 * fetched through Glide and copied into pictures. shouldDeleteFile links saving to onDestroy,
 * which removes the file at filePath unless it was saved.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.util.BitmapUtils;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class BigImageActivity extends GenericActivity {

     @BindView(R.id.vp_image)
     ViewPager vpImage;
     @BindView(R.id.backBtn)
     ImageView backBtn;
     @BindView(R.id.downLoadPic)
     ImageView downLoadPic;
     /**
      * Image sources read from the "paths" extra; when it is null, the pager has no pages.
      */
     private List<String> imagePaths;
     private int position;
     private String filePath;
     Uri imageUri;
     /**
      * Starts true, so the file at filePath is removed in onDestroy; saving page 0 sets it false
      * to keep the file the media scanner was told about.
      */
     private boolean shouldDeleteFile = true;

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // requestWindowFeature must run before setContentView, and ButterKnife.bind must fill
          // the @BindView fields before setupLayout uses them.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
          setContentView(R.layout.activity_big_image);
          ButterKnife.bind(this);
          setupLayout();
     }

     public void setupLayout(){
          Intent intent = getIntent();
          position=intent.getIntExtra("position",0);
          imagePaths = intent.getStringArrayListExtra("paths");
          imageUri = getIntent().getData();
          filePath = intent.getStringExtra("filePath");
          vpImage.setAdapter(new PagerAdapter() {
               @Override
               public int getCount() {
                    return imagePaths==null? 0: imagePaths.size();
               }

               @Override
               public boolean isViewFromObject(View view, Object object) {
                    return view == object;
               }

               @Override
               public Object instantiateItem(ViewGroup container, int position) {
                    // Inflated without a parent and added to the container by hand; the returned
                    // view is itself the page key, which isViewFromObject compares by identity and
                    // destroyItem removes.
                    View inflate = LayoutInflater.from(BigImageActivity.this).inflate(R.layout.vp_style_big, null);
                    PhotoView  pvImage = (PhotoView) inflate.findViewById(R.id.pv_image);
                    TextView tvIndex = (TextView) inflate.findViewById(R.id.tv_index);
                    pvImage.setBackgroundColor(getResources().getColor(android.R.color.black));
                    // The counter is 1-based: position 2 of 5 paths reads 3/5.
                    tvIndex.setText(position+1+"/"+imagePaths.size());
                    String picPath = imagePaths.get(position);
                    // The Uri is used only for page 0 with an empty path and a non-null Uri; any
                    // other empty path goes to Glide as it is.
                    if (TextUtils.isEmpty(picPath) && position == 0 && imageUri != null) {
                         Glide.with(BigImageActivity.this).load(imageUri).into(pvImage);
                    }else {
                         Glide.with(BigImageActivity.this).load(picPath).into(pvImage);
                    }
                    pvImage.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              finish();
                         }
                    });
                    container.addView(inflate);
                    return inflate;
               }

               @Override
               public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
               }
          });

          vpImage.setCurrentItem(position, true);

          vpImage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    finish();
               }
          });

          backBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    finish();
               }
          });

          downLoadPic.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Page 0 stands for the already generated file at filePath, so it is not
                    // downloaded; any other page downloads its path, and an out-of-range index or
                    // an empty path does nothing.
                    int currentIndex = vpImage.getCurrentItem();
                    if(currentIndex == 0){
                         // 通知媒体库扫描已生成的文件
                         if(filePath!=null) {
                              File file = new File(filePath);
                              if (file.isFile() && file.exists()) {
                                   // The scan broadcast asks the media scanner to index the
                                   // existing file; success is reported without copying it
                                   // anywhere.
                                   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                   shouldDeleteFile = false;
                                   ToastUtil.showToast("保存成功");
                              } else {
                                   ToastUtil.showToast("保存失败");
                              }
                         } else {
                              ToastUtil.showToast("保存失败");
                         }
                    } else {
                         if(imagePaths != null && imagePaths.size() > currentIndex) {
                              String imgPath = imagePaths.get(currentIndex);
                              if(!TextUtils.isEmpty(imgPath)) {
                                   downloadImage(imagePaths.get(currentIndex));
                              }
                         }
                    }
               }
          });
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          // 删除生成的临时文件
          if (!TextUtils.isEmpty(filePath) && shouldDeleteFile){
               File file = new File(filePath);
               if (file.isFile() && file.exists()) {
                    file.delete();
               }
          }
     }

     /**
      * 在子线程把图片下载到本地
      */
     private void downloadImage(final String url) {
          Observable.create(new ObservableOnSubscribe<File>() {
               @Override
               public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    // The File from the Glide request is emitted once, followed by completion; an
                    // exception thrown here reaches the ErrorConsumer instead.
                    File path = Glide.with(BigImageActivity.this)
                            .load(url).downloadOnly(Integer.MIN_VALUE,Integer.MIN_VALUE).get();
                    emitter.onNext(path);
                    emitter.onComplete();
               }
          }).subscribeOn(Schedulers.io())
                  .observeOn(Schedulers.newThread())
                  .subscribe(new Consumer<File>() {
                       @Override
                       public void accept(File file) throws Exception {
                            saveFile(file);
                       }

                       public void saveFile(File file) throws Exception {
                            // Each copy gets a random UUID name, so saving the same page twice
                            // makes two files; the success toast shows only when the copy returns
                            // non-null.
                            if (BitmapUtils.copyFileToPictures(file, BigImageActivity.this, UUID.randomUUID().toString()) != null) {
                                 ToastUtil.showToast("保存成功");
                            }
                       }
                  }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                       @Override
                       public void onError(Throwable throwable) {
                            // Errors from the Glide fetch, and exceptions thrown by saveFile, both
                            // end here with a download-failed toast.
                            ToastUtil.showToast("下载失败");
                       }
                  }));
     }
}

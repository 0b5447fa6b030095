/*
 * Drives the product share page end to end under Robolectric. Each test signs in and walks from
 * the main screen through a product's detail page to the share page, opening each screen from the
 * intent its launcher started. It then checks the share texts, the picture list and its chosen
 * count, the clipboard, saving to the gallery, the share sheet and the big-picture viewer. The
 * driver's helpers supply sign-in, navigation, idling and condition waits, and the local helpers
 * read texts, reach list rows and list the external Pictures folder by picture size. Tests that
 * save or share switch to background threads and wait on a condition instead of asserting at once.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver.*;
import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.titleColours;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.goodshare.GoodShareBean;
import cn.raldatro.goodearn.model.goodshare.TempGoodPic;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.widget.LoadingDialog;
import backend.BackendServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodShareJobsTest {

    /**
     * Runs after every test, so a test that switched to background threads or restarted the
     * backend midway still ends with TestBackend.start.
     */
    @After
    public void sameThreadSchedulersAgain() {
        TestBackend.start();
    }

    /**
     * Casts whatever view carries the id to TextView, so a missing id or a wrong view type fails
     * with an exception rather than an assertion message.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so that work the click posted (toasts, dialogs, started activities)
     * has run before the next assertion reads it.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Defaults to the product most tests use.
     */
    private static GoodSharePage openSharePage(boolean storageGranted) {
        return openSharePage(storageGranted, "碎花连衣裙");
    }

    /** The demo user (storage permission as given) opens a Pinduoduo product's share page from its detail page; waits for the poster. */
    private static GoodSharePage openSharePage(boolean storageGranted, String good) {
        // The permission is granted on the application shadow before the app starts, so the page
        // finds it already held; without it, saving first goes through the permission request that
        // the denial test answers by hand.
        signIn("13800000001");
        if (storageGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = startApp();
        // Each screen is reached by taking the next intent its launcher started and opening that
        // activity, so each step only passes if the click really started the expected screen.
        Navigator.openProductDetail(main, listed(good, 0));
        GoodDetailActivity detail = open(GoodDetailActivity.class, next(main));
        click(detail.findViewById(R.id.goSharePage));
        GoodSharePage page = open(GoodSharePage.class, next(detail));
        // The poster is drawn asynchronously; posterSize and every size comparison against the
        // poster rely on page.bitmap being set here.
        waitFor("the poster", () -> page.bitmap != null);
        return page;
    }

    private static View picture(GoodSharePage page, int i, int part) {
        // The list is laid out first because its rows exist as children only after layout; i is a
        // child index, not an adapter position.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        layout(list);
        return list.getChildAt(i).findViewById(part);
    }

    private static String posterSize(GoodSharePage page) {
        // Same width-x-height form that size() gives for a file, so the poster bitmap can be
        // compared with saved or shared files.
        return page.bitmap.getWidth() + "x" + page.bitmap.getHeight();
    }

    /** Sizes of the pictures in the gallery folder, sorted. */
    private static List<String> gallery() {
        List<String> out = new ArrayList<>();
        // listFiles gives null when the folder is missing, which counts as an empty gallery;
        // sorting removes any dependence on file-name order.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        for (File f : files == null ? new File[0] : files) out.add(size(f));
        Collections.sort(out);
        return out;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sharePageBuildsTheTextsAndPicturesAndCopies() throws Exception {
        GoodSharePage page = openSharePage(false);
        View p = page.getWindow().getDecorView();
        // The title bar colours come from the main-tab driver's reader and must match this page's
        // own title styling.
        assertEquals("#ffffff on #e2533e", titleColours(p));
        // Kept so it can be compared later with what the copy button puts on the clipboard.
        String recommend = text(p, R.id.recommendText);
        assertEquals("法式碎花连衣裙女夏季新款\n【原价】 ¥59.90\n【券后价】¥49.90\n-------------------\n【推荐理由】 垂感雪纺面料，显瘦不挑身材\n", recommend);
        String copy = text(p, R.id.copyAssessText);
        // head is the copy text up to the short link; the link is whatever lies between head and
        // the following "\n【联系我" line, cut out in the next statement.
        String head = "法式碎花连衣裙女夏季新款\n【原价】 ¥59.90\n【券后价】¥49.90\n【佣金】¥3.99\n-------------------\n【抢购地址】 ";
        assertTrue(copy, copy.startsWith(head) && copy.endsWith("\n【联系我下载APP】最高可返还5.58元\n"));
        // The short link leads to the product's own page with the user's pid.
        HttpURLConnection c = (HttpURLConnection) new URL(copy.substring(head.length(), copy.indexOf("\n【联系我"))).openConnection();
        // Redirects are not followed, so the short link's first answer can be checked through its
        // Location header.
        c.setInstanceFollowRedirects(false);
        assertEquals("https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=100001&pid=8888_10001", c.getHeaderField("Location"));
        // The poster (captured at the screen's width from the view drawn off-screen), then gallery pictures 2 and 3.
        assertEquals(ScreenUtils.getScreenWidth(), page.bitmap.getWidth());
        // Once the poster bitmap exists, the drawing area is left with no children.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.imageViewArea)).getChildCount());
        // Only row 0, the poster, shows the code overlay; the gallery rows have it gone.
        assertEquals(View.VISIBLE, picture(page, 0, R.id.twoCode).getVisibility());
        assertEquals(View.GONE, picture(page, 1, R.id.twoCode).getVisibility());
        // Three rows (the poster and two gallery pictures) with only the poster chosen give 1/3;
        // choose-all gives 3/3; unselecting row 1 then gives 2/3.
        assertEquals("1/3", text(p, R.id.goodPicIndex));
        click(page.findViewById(R.id.chooseAllText));
        assertEquals("3/3", text(p, R.id.goodPicIndex));
        click(picture(page, 1, R.id.goodThumbnailSelect));
        assertEquals("2/3", text(p, R.id.goodPicIndex));
        click(page.findViewById(R.id.copyRecommendTxtBtn));
        assertEquals(recommend, ClipboardUtils.getClipboardText(page).toString());
        assertEquals("已复制文案到粘贴板", ShadowToast.getTextOfLatestToast());
        // Toggling the commission rebuilds the copy text without its commission line, and the copy
        // button then copies that shorter text.
        click(page.findViewById(R.id.showCommission));
        String withoutCommission = copy.replace("【佣金】¥3.99\n", "");
        assertEquals(withoutCommission, text(p, R.id.copyAssessText));
        click(page.findViewById(R.id.copyAssessBtn));
        assertEquals(withoutCommission, ClipboardUtils.getClipboardText(page).toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // A poster drawn in the page's area, as the page draws it, fits its capture down to its code (on the start program's screen).
        GoodShareBean share = new GoodShareBean();
        // Only the short link is set; that is enough for the renderer to build a code.
        share.setShortUrl("http://s.example/abc");
        List<Bitmap> ready = new ArrayList<>();
        LinearLayout area = page.findViewById(R.id.imageViewArea);
        // Rendering into the page's own area gives the poster the page's layout width; ready::add
        // collects each finished bitmap.
        new GoodSharePosterRenderer(page).render(listed("碎花连衣裙", 0), area, share, ready::add);
        waitFor("the poster", () -> ready.size() == 1);
        View code = area.findViewById(R.id.twoCodePic);
        // The code's bounds start in its own coordinates and are moved into the poster root's
        // coordinates; a bottom beyond the captured height would mean the code is cut off.
        Rect drawn = new Rect(0, 0, code.getWidth(), code.getHeight());
        ((ViewGroup) area.getChildAt(0)).offsetDescendantRectToMyCoords(code, drawn);
        assertTrue(drawn.bottom + " > " + ready.get(0).getHeight(), drawn.bottom <= ready.get(0).getHeight());
    }

    @Test
    public void posterRendererDrawsPictureTextsAndCodeByItsRules() {
        // A fresh number gives a new account, whose nickname is long enough to be shortened.
        String phone = newPhone();
        signIn(phone);
        GoodShareBean share = new GoodShareBean();
        share.setShortUrl("http://s.example/abc");
        List<Bitmap> ready = new ArrayList<>();
        // A bare LinearLayout hosts the poster, so the renderer is tested without the share page.
        LinearLayout box = new LinearLayout(RuntimeEnvironment.getApplication());
        new GoodSharePosterRenderer(box.getContext()).render(listed("碎花连衣裙", 0), box, share, ready::add);
        waitFor("the poster", () -> ready.size() == 1);
        assertEquals(ScreenUtils.getScreenWidth(), ready.get(0).getWidth());
        View v = box.getChildAt(0);
        assertNotNull(((ImageView) v.findViewById(R.id.goodMainPic)).getDrawable());
        // A nickname longer than 4 is cut to 3 and "...".
        assertEquals("【用户" + phone.charAt(7) + "...】 邀请您一起买", text(v, R.id.nickName));
        // A 10 coupon on 59.90 gives the 49.90 shown as the after-coupon price, the product price
        // and the label line.
        assertEquals(Arrays.asList("10元券", "49.90", "¥49.90", "原价59.90", "12850人已购买", "已售12850件"), Arrays.asList(
                text(v, R.id.couponPrice), text(v, R.id.afterCouponPrice), text(v, R.id.prodPrice), text(v, R.id.oldPrice),
                text(v, R.id.hasSellNum), text(v, R.id.hasSellNum2)));
        // The price label is the first child of the price's parent; together with the price it
        // must read as one phrase.
        TextView label = (TextView) ((ViewGroup) v.findViewById(R.id.prodPrice).getParent()).getChildAt(0);
        assertEquals("券后价 ¥49.90", label.getText() + text(v, R.id.prodPrice));
        // The code is 94dp wide for a source-0 product, against 100dp for the source-1 product
        // below.
        assertEquals(ConvertUtils.dp2px(94), qrCode(v).getWidth());
        // Taobao: a bigger code (it holds a copy text around the link); a short nickname stays whole.
        signIn("13800000001");
        // Cleared before each render, so getChildAt(0) is always the poster just built.
        box.removeAllViews();
        new GoodSharePosterRenderer(box.getContext()).render(listed("充电宝20000", 1), box, share, ready::add);
        waitFor("the Taobao poster", () -> ready.size() == 2);
        v = box.getChildAt(0);
        assertEquals("【小赚】 邀请您一起买", text(v, R.id.nickName));
        assertEquals("20元券", text(v, R.id.couponPrice));
        assertEquals(ConvertUtils.dp2px(100), qrCode(v).getWidth());
        // No short link: no code, so no poster, though the product picture came.
        share.setShortUrl("");
        box.removeAllViews();
        new GoodSharePosterRenderer(box.getContext()).render(listed("迷你充电宝", 1), box, share, ready::add);
        View last = box.getChildAt(0);
        waitFor("the product picture", () -> ((ImageView) last.findViewById(R.id.goodMainPic)).getDrawable() != null);
        assertEquals("0元券", text(last, R.id.couponPrice));
        assertNull(((ImageView) last.findViewById(R.id.twoCodePic)).getDrawable());
        assertEquals(2, ready.size());
    }

    private static Bitmap qrCode(View poster) {
        // Assumes the code view holds a BitmapDrawable; an empty view fails here with an
        // exception.
        return ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.twoCodePic)).getDrawable()).getBitmap();
    }

    @Test
    public void savingTheChosenPicturesWritesThemToTheGallery() {
        GoodSharePage page = openSharePage(true);
        click(page.findViewById(R.id.chooseAllText));
        // From here, save work runs off the main thread, so the result is awaited through the
        // toast.
        backgroundThreads();
        click(page.findViewById(R.id.saveToPhone));
        waitFor("the saved toast", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Choose-all saves three files: the poster and the two 64x64 gallery pictures.
        assertEquals(Arrays.asList(posterSize(page), "64x64", "64x64"), gallery());
        int scans = 0;
        // Counts media-scan broadcasts whose file really exists, one per saved picture, so three
        // are expected.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && new File(i.getData().getPath()).isFile()) scans++;
        }
        assertEquals(3, scans);
    }

    @Test
    public void storagePermissionDeniedEndsQuietlyAndGrantedGoesOn() {
        GoodSharePage page = openSharePage(false);
        // Noted so the test can prove that a denial shows no toast at all.
        int toasts = ShadowToast.shownToastCount();
        click(page.findViewById(R.id.saveToPhone));
        // The permission request shows up as a started intent whose first permission name is write
        // storage.
        Intent request = next(page);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(WRITE_EXTERNAL_STORAGE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The permission fragment is found by its tag, and its result is fed by hand with request
        // code 42.
        RxPermissions.RxPermissionsFragment asked =
                (RxPermissions.RxPermissionsFragment) page.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        String[] asking = {WRITE_EXTERNAL_STORAGE};
        asked.onRequestPermissionsResult(42, asking, new int[]{PackageManager.PERMISSION_DENIED});
        // The more-function button asks for storage again, and that request is denied too.
        click(page.findViewById(R.id.moreFucntion));
        asked.onRequestPermissionsResult(42, asking, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // Neither denial shows a toast or writes a file.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, gallery().size());
        // The second request is the last started intent, so no screen opened after either denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(page).getAction());
        assertNull(next(page));
        // Granted when asked: the chosen poster is saved.
        click(page.findViewById(R.id.saveToPhone));
        // Granting lets the same save go on; only the poster is chosen, so only its size reaches
        // the gallery.
        asked.onRequestPermissionsResult(42, asking, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(posterSize(page)), gallery());
        // Nothing chosen: asked to choose.
        click(picture(page, 0, R.id.goodThumbnailSelect));
        click(page.findViewById(R.id.shareToWxFriend));
        assertEquals("请选中图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingHandsTheChosenPicturesToTheShareSheet() {
        // A good without a recommendation: its text ends with an empty one.
        GoodSharePage page = openSharePage(true, "芒果");
        // Choose-all makes three pictures go to the share sheet.
        click(page.findViewById(R.id.chooseAllText));
        backgroundThreads();
        click(page.findViewById(R.id.shareToWxCircle));
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] sheet = new Intent[1];
        waitFor("the share sheet", () -> (sheet[0] = next(page)) != null);
        assertEquals(Intent.ACTION_CHOOSER, sheet[0].getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT.
        Intent send = sheet[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        List<String> sizes = new ArrayList<>();
        // Each stream Uri is resolved to its file and measured, so order and content are both
        // checked: the poster, then the two gallery pictures.
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) sizes.add(size(sharedFile(uri)));
        assertEquals(Arrays.asList(posterSize(page), "64x64", "64x64"), sizes);
        // Sharing also copies the recommendation text; for this product its reason line is empty.
        waitFor("the text copied", () -> "已复制文案到粘贴板".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ClipboardUtils.getClipboardText(page).toString().endsWith("\n【推荐理由】 \n"));
        assertEquals(text(page.getWindow().getDecorView(), R.id.recommendText), ClipboardUtils.getClipboardText(page).toString());
    }

    @Test
    public void aShareLoadThatFailsClosesItsSpinnerAndTheCommissionToggleWaitsForIt() {
        // The share page is opened by hand instead of through openSharePage, because with the load
        // failing no poster arrives to wait for.
        signIn("13800000001");
        MainActivity main = startApp();
        Navigator.openProductDetail(main, listed("碎花连衣裙", 0));
        GoodDetailActivity detail = open(GoodDetailActivity.class, next(main));
        BackendServer server = TestBackend.start();
        // The server is put into maintenance, so the share data request fails.
        server.maintenance("系统维护中");
        try {
            click(detail.findViewById(R.id.goSharePage));
            GoodSharePage page = open(GoodSharePage.class, next(detail));
            // The latest dialog is the load spinner, which must be closed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(page.findViewById(R.id.showCommission));
            // The commission toggle stays unselected because the share data it switches never
            // loaded.
            assertFalse(page.findViewById(R.id.showCommission).isSelected());
        } finally {
            // Cleared in finally, so a failed assertion does not leave the server in maintenance.
            server.maintenance(null);
        }
        // No network: no request, and no spinner left either.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the share page sends no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(detail.findViewById(R.id.goSharePage));
        open(GoodSharePage.class, next(detail));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The gallery folder made a plain file, so no picture can be written into it. */
    private static void galleryUnwritable() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // listFiles is only called on a directory; a plain file at that path would return null.
        for (File f : pictures.isDirectory() ? pictures.listFiles() : new File[0]) f.delete();
        pictures.delete();
        // createNewFile returns false if anything is still at the path, so this also checks that
        // the folder was removed.
        assertTrue(pictures.createNewFile());
    }

    @Test
    public void aShareWithNothingWrittenClosesItsSpinnerSoTheNextShareRuns() throws Exception {
        GoodSharePage page = openSharePage(true);
        click(page.findViewById(R.id.chooseAllText));
        // With the gallery path a plain file, writing the chosen pictures for sharing fails.
        galleryUnwritable();
        backgroundThreads();
        click(page.findViewById(R.id.shareToWxFriend));
        // The spinner field is cleared even though no file was written, and no share sheet opens.
        waitFor("the share spinner closed", () -> page.shareLoadingDialog == null);
        assertNull(next(page));
        // Removing the plain file lets the folder be made again, and the second share reaching the
        // sheet shows that the first left nothing blocking it.
        new File(Environment.getExternalStorageDirectory(), "Pictures").delete();
        click(page.findViewById(R.id.shareToWxFriend));
        waitFor("the share sheet", () -> next(page) != null);
    }

    @Test
    public void savingSkipsAPictureWithoutSourceAndReportsACopyThatFails() throws Exception {
        GoodSharePage page = openSharePage(true);
        // Selected but with no source set; saving from index 0 skips it, still reports success and
        // closes the dialog it was given.
        TempGoodPic none = new TempGoodPic();
        none.setSelected(true);
        LoadingDialog dialog = new LoadingDialog(page, "");
        dialog.show();
        GoodPicSaver.getInstance().saveNextPic(dialog, page, Collections.singletonList(none), 0);
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A gallery picture whose copy into the gallery fails.
        click(picture(page, 0, R.id.goodThumbnailSelect));
        click(picture(page, 1, R.id.goodThumbnailSelect));
        galleryUnwritable();
        backgroundThreads();
        click(page.findViewById(R.id.saveToPhone));
        waitFor("the failure toast", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path closes the save dialog too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bigImageViewerSwipesBetweenPicturesAndClosesOnTap() {
        GoodSharePage page = openSharePage(true);
        // Tapping row 1 opens the viewer at that index, with filePath naming a poster file written
        // for it at the poster's size.
        click(picture(page, 1, R.id.goodThumbnail));
        Intent intent = next(page);
        File poster = new File(intent.getStringExtra("filePath"));
        assertEquals(posterSize(page), size(poster));
        BigImageActivity big = open(BigImageActivity.class, intent);
        ViewPager pager = big.findViewById(R.id.vp_image);
        // The pager holds the same three pictures and opens on the second, labelled 2/3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("2/3", text(current(pager), R.id.tv_index));
        pager.setCurrentItem(2, false);
        idle();
        assertEquals("3/3", text(current(pager), R.id.tv_index));
        // Page 3 is copied and its toast shown off the main thread, as on a device.
        backgroundThreads();
        click(big.findViewById(R.id.downLoadPic));
        waitFor("the saved toast", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gallery().contains("64x64"));
        // Started again before the taps below; the later save on page 0 is checked right after its
        // click, with no wait.
        TestBackend.start();
        pager.setCurrentItem(0, false);
        idle();
        // Tapping the picture itself finishes the viewer.
        click(current(pager).findViewById(R.id.pv_image));
        assertTrue(big.isFinishing());
        closeLast();
        // The poster file written for the viewer is deleted when the viewer closes without saving
        // it.
        assertFalse("the poster file goes when the viewer closes unsaved", poster.exists());
        // Saving page 0 keeps the poster file.
        click(picture(page, 0, R.id.goodThumbnail));
        intent = next(page);
        poster = new File(intent.getStringExtra("filePath"));
        big = open(BigImageActivity.class, intent);
        click(big.findViewById(R.id.downLoadPic));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        click(big.findViewById(R.id.backBtn));
        closeLast();
        assertTrue(poster.isFile());
    }

    /** The page the pager shows (its pages are matched by their index label). */
    private static View current(ViewPager pager) {
        // The pager's child order need not match item order, so the shown page is found by its
        // label: current item 2 matches the prefix "3/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_index).startsWith((pager.getCurrentItem() + 1) + "/")) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}

/*
 * These tests sign in, tap the me tab's invite row and open InviteShareActivity, then use its copy
 * buttons, share buttons and share dialog. Each share or save is checked by what it leaves behind:
 * clipboard text, toasts, the next started intent, or files under external storage's Pictures
 * directory. Work that happens off the main thread is awaited with waitFor polling. The tests also
 * cover permission grants and denials, an empty page, and a save that fails.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.dialog.ShareDialog;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.widget.CustomizeTabLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteShareJobsTest {

    /**
     * The save step switches to background threads, and TestBackend.start() is called again after
     * every test.
     */
    @After
    public void sameThreadSchedulersAgain() {
        TestBackend.start();
    }

    /**
     * Idles after the tap so that the work the click posted has run before the next check.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** Signed in, the me tab's invite row. */
    private static InviteShareActivity openInvite() {
        // Signs in first, because the invite code shown (GE10001) belongs to the signed-in user.
        signIn("13800000001");
        MainActivity main = startApp();
        // The tabs are the first child of the first CustomizeTabLayout found; each one's title is
        // compared, and the one titled 我的 is tapped.
        ViewGroup tabs = (ViewGroup) find(main.getWindow().getDecorView(), CustomizeTabLayout.class).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".contentEquals(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText())) {
                click(tabs.getChildAt(i));
            }
        }
        click(main.findViewById(R.id.me_invite));
        return open(InviteShareActivity.class, next(main));
    }

    /**
     * Returns null when the share button shows no dialog, as happens for an empty page.
     */
    private static ShareDialog shareDialog(InviteShareActivity invite) {
        click(invite.findViewById(R.id.tv_share_bill));
        return (ShareDialog) invite.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    @Test
    public void inviteShareCopiesTheCodeAndSharesOrSavesThePoster() {
        // Grants the storage permission up front, so the share goes ahead without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        InviteShareActivity invite = openInvite();
        assertEquals("GE10001", ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
        // Two poster pictures from the backend, padded with three empty pages.
        assertEquals(5, find(invite.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());
        click(invite.findViewById(R.id.tv_copy));
        assertEquals("GE10001", ClipboardUtils.getClipboardText(invite).toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(invite.findViewById(R.id.btn_share_link));
        String msg = ClipboardUtils.getClipboardText(invite).toString();
        // The download link is built from the backend's base URL.
        assertTrue(msg, msg.contains("下载链接：" + TestBackend.start().baseUrl() + "download/goodearn-1.1.0.apk\n"));
        assertTrue(msg, msg.contains("复制这条信息∞GE10001∞"));
        assertEquals("分享链接已复制", ShadowToast.getTextOfLatestToast());
        // Share: the first poster picture with the code, drawn and handed to the share sheet.
        click(shareDialog(invite).getDialog().findViewById(R.id.shareToWxFriend));
        // A one-slot array lets the lambda keep the intent that the polling call consumes.
        Intent[] sheet = new Intent[1];
        waitFor("the share sheet", () -> (sheet[0] = next(invite)) != null);
        // The share sheet wraps the actual send intent in EXTRA_INTENT.
        Intent send = sheet[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The poster view is laid out 300 dp wide and at most 450 dp high.
        String[] poster = size(sharedFile(send.getParcelableExtra(Intent.EXTRA_STREAM))).split("x");
        assertEquals(ConvertUtils.dp2px(300), Integer.parseInt(poster[0]));
        assertTrue(Integer.parseInt(poster[1]) > 0 && Integer.parseInt(poster[1]) <= ConvertUtils.dp2px(450));
        // Save to phone: the chosen picture itself.
        backgroundThreads();
        click(shareDialog(invite).getDialog().findViewById(R.id.saveToPhone));
        waitFor("the saved toast", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        // Pictures holds two files; the order of listFiles is not fixed, so both are checked for
        // the 64x64 chosen picture.
        assertEquals(2, saved.length);
        assertTrue(size(saved[0]).equals("64x64") || size(saved[1]).equals("64x64"));
    }

    @Test
    public void emptyPageOrDeniedPermissionSharesNothing() {
        InviteShareActivity invite = openInvite();
        ViewPager pager = find(invite.findViewById(R.id.banner), ViewPager.class);
        // Page 3 is one of the empty padding pages, so the share is refused with a toast and no
        // dialog.
        pager.setCurrentItem(3, false);
        idle();
        click(invite.findViewById(R.id.tv_share_bill));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(invite.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
        pager.setCurrentItem(0, false);
        idle();
        // Keeps the current toast count, to show that the denial adds no toast.
        int toasts = ShadowToast.shownToastCount();
        click(shareDialog(invite).getDialog().findViewById(R.id.shareToWxCircle));
        // The permission was not granted here, so the share asks for it first.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(invite).getAction());
        // Finds the permission fragment by its tag and gives it a denied result directly.
        RxPermissions.RxPermissionsFragment asked = (RxPermissions.RxPermissionsFragment) invite.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        asked.onRequestPermissionsResult(42, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(next(invite));
    }

    /** A poster that cannot be saved closes its loading dialog, and the next share works. */
    @Test
    public void aPosterThatCannotBeSavedLetsTheNextShareThrough() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        InviteShareActivity invite = openInvite();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Creates a plain file where the Pictures directory would go, so the poster cannot be
        // written there.
        assertTrue(pictures.createNewFile());
        click(shareDialog(invite).getDialog().findViewById(R.id.shareToWxFriend));
        // The latest dialog is the loading dialog that the share opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the loading dialog to close", () -> !loading.isShowing());
        assertNull(next(invite));
        // Deleting the file clears the way, so the next share reaches the share sheet.
        assertTrue(pictures.delete());
        click(shareDialog(invite).getDialog().findViewById(R.id.shareToWxFriend));
        waitFor("the share sheet", () -> next(invite) != null);
    }
}

/*
 * Tests the clipboard search prompt that screens show on resume. Helpers from GoodsJobsDriver open
 * screens, leave and return, and find the current prompt. Empty clipboard text gets no prompt.
 * Non-empty text is offered and then cleared from the clipboard. Confirming starts
 * GoodSearchResult with the text, while cancelling starts nothing. After a cancel, or after
 * closing the screen with the prompt up, a later resume can offer new text. The login screen never
 * asks and leaves the clipboard as it was.
 */
package cn.raldatro.goodearn.ui;

import static cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.ui.activity.goodsearch.GoodSearchResult;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.AboutActivity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "search this?" prompt that Base2Activity and GenericActivity show on resume for text on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPromptTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text the prompt offers from its search_content view.
     */
    private static String offered(Dialog prompt) {
        return ((TextView) prompt.findViewById(R.id.search_content)).getText().toString();
    }

    @Test
    public void base2ActivityOffersNonEmptyTextAndSearchesIt() {
        TestBackend.start();
        ClipboardUtils.copyText(app, "");
        AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertNull(clipboardPrompt());
        ClipboardUtils.copyText(app, "坚果");
        leaveAndComeBack();
        Dialog prompt = clipboardPrompt();
        assertTrue(prompt.isShowing());
        assertEquals("坚果", offered(prompt));
        // Showing the prompt empties the clipboard, so the same text is not offered again on the
        // next resume.
        assertEquals("", ClipboardUtils.getClipboardText(app).toString());
        prompt.findViewById(R.id.text_confirm).performClick();
        idle();
        assertFalse(prompt.isShowing());
        Intent search = next(about);
        assertEquals(GoodSearchResult.class.getName(), search.getComponent().getClassName());
        assertEquals("坚果", search.getStringExtra("searchText"));
        // Reading with a default of -1 makes a missing platform extra fail the check instead of
        // passing as zero.
        assertEquals(0, search.getIntExtra("platform", -1));
    }

    @Test
    public void genericActivityOffersNonEmptyTextAndCancelReleasesTheLock() {
        ClipboardUtils.copyText(app, "");
        MainActivity main = startApp();
        assertNull(clipboardPrompt());
        ClipboardUtils.copyText(app, "芒果");
        leaveAndComeBack();
        Dialog prompt = clipboardPrompt();
        assertEquals("芒果", offered(prompt));
        prompt.findViewById(R.id.text_cancel).performClick();
        idle();
        assertFalse(prompt.isShowing());
        // Cancel starts no activity.
        assertNull(next(main));
        ClipboardUtils.copyText(app, "收纳");
        leaveAndComeBack();
        // A new prompt appears for the next text, which shows that cancelling did not leave the
        // prompt blocked.
        assertEquals("收纳", offered(clipboardPrompt()));
    }

    @Test
    public void loginScreenDoesNotAsk() {
        TestBackend.start();
        ClipboardUtils.copyText(app, "耳机");
        open(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertNull(clipboardPrompt());
        // The login screen leaves the clipboard text as it was.
        assertEquals("耳机", ClipboardUtils.getClipboardText(app).toString());
    }

    @Test
    public void closingAScreenWithThePromptUpReleasesTheLock() {
        ClipboardUtils.copyText(app, "");
        startApp();
        ClipboardUtils.copyText(app, "芒果");
        leaveAndComeBack();
        assertEquals("芒果", offered(clipboardPrompt()));
        // The screen is closed while its prompt is still showing; the next two opens check that
        // this does not stop later prompts.
        closeLast();
        ClipboardUtils.copyText(app, "坚果");
        open(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals("坚果", offered(clipboardPrompt()));
        closeLast();
        ClipboardUtils.copyText(app, "收纳");
        open(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals("收纳", offered(clipboardPrompt()));
    }
}

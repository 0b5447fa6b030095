/*
 * These tests open AboutActivity straight from an intent against the test backend. They check that
 * it reports a newer version, then tap each legal-page row in turn and check the URL that the
 * opened web page last loaded.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import static cn.raldatro.goodearn.AccountSteps.app;
import static cn.raldatro.goodearn.AccountSteps.click;
import static cn.raldatro.goodearn.AccountSteps.next;
import static cn.raldatro.goodearn.AccountSteps.open;
import static cn.raldatro.goodearn.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.raldatro.goodearn.AccountSteps;
import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About: the version from api/version and the agreement, privacy and disclaimer pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    /**
     * Runs AccountSteps.finish after each test, whether or not it passed.
     */
    @After
    public void tearDown() {
        AccountSteps.finish();
    }

    @Test
    public void aboutShowsTheNewerVersionAndOpensTheLegalPages() {
        // Starts the backend before the activity is opened, so that its version request gets an
        // answer.
        TestBackend.start();
        // As the me tab's 关于我们 opens it; the stand-in offers version 2 and the app is version 1.
        AboutActivity about = open(new Intent(app(), AboutActivity.class), AboutActivity.class);
        assertEquals("发现新版本", text(about, R.id.tv_version));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_version_next).getVisibility());

        // rows and urls are parallel arrays, where row i must load urls[i], so their orders must
        // match.
        int[] rows = {R.id.ll_agreement_service, R.id.ll_privacy_policy, R.id.ll_disclaimer};
        String[] urls = {ApiConfig.agreementUrl, ApiConfig.privacyUrl, ApiConfig.ruleUrl};
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            TaoBaoWebViewActivity page = open(next(), TaoBaoWebViewActivity.class);
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}

/*
 * Hosts a pager with the link page at index 0 and the downloads page at index 1, and listens on
 * the event bus while it exists. A state event moves the pager to the index it carries, and an
 * error event shows its message in a dialog. Plain text shared from another app is reposted as a
 * link event for the link page. Back may first show a rating dialog, and permission results are
 * handed on to PermissionHelper.
 */
package com.evnovo.bilibilianime.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnovo.bilibilianime.R;
import com.evnovo.bilibilianime.bean.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

import app.dialog.LanguageStyledDialog;
import app.dialog.RatingDialog;
import app.download.DownloadRecordFragment;
import app.download.TabPagerAdapter;
import app.download2.UrlFragment;
import app.util.PermissionHelper;
import events.ErrorEvent;
import events.LinkEvent;
import events.StateEvent;

/**
 * Two pages: the link page and the downloads page.
 */
public class MainActivity extends AppCompatActivity {
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        // This order sets the page indices that StateEvent values refer to.
        List<Fragment> fragments = Arrays.<Fragment>asList(new UrlFragment(), new DownloadRecordFragment());
        List<String> titles = Arrays.asList(getString(R.string.tab_link), getString(R.string.tab_downloads));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        EventBus.getDefault().register(this);
        handleSharedText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedText(intent);
    }

    /**
     * Text shared from another app goes to the link page once its pages are laid out.
     */
    public void handleSharedText(Intent intent) {
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType()) && text != null) {
            // Deferred onto the pager's message queue, so the post comes after the pages are set
            // up rather than during onCreate.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LinkEvent(text));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateEvent event) {
        // The event's value is used directly as the page index. For example, 1 opens the downloads
        // page.
        viewPager.setCurrentItem(event.state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorEvent event) {
        new LanguageStyledDialog(this).setMessage(event.message).setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onBackPressed() {
        // When the user model asks for it, back shows the rating dialog instead, and the activity
        // then finishes only through onRated.
        if (UserModel.getIntance().isShowRatedDialog()) {
            RatingDialog dialog = new RatingDialog(this);
            dialog.setListener(new RatingDialog.RatingListener() {
                @Override
                public void onRated() {
                    finish();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so a download waiting on the storage permission can start once it is granted.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}

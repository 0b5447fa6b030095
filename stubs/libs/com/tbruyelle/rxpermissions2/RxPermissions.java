/* Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): runtime permission requests as an Observable. Not the real library. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Offers only isGranted and requestEachCombined; the library's request, requestEach, isRevoked and
 * ensure transformers are not here.
 */
public class RxPermissions {

    static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one Permission for the whole set once the system dialog answers (at once when all are
     * granted already): granted when all are, with the rationale flag when any has it.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // A null or empty list gives an empty Observable here, where the library throws
        // IllegalArgumentException.
        if (permissions == null || permissions.length == 0) {
            return Observable.empty();
        }
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                // A permission revoked by device policy is asked for again here, where the library
                // reports it as denied at once.
                if (!isGranted(p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                List<Permission> all = new ArrayList<>();
                for (String p : permissions) {
                    all.add(new Permission(p, true, false));
                }
                return Observable.fromIterable(all);
            }
            return getFragment().request(permissions, missing.toArray(new String[0]));
        }).subscribeOn(AndroidSchedulers.mainThread()).toList().map(each -> {
            boolean granted = true;
            boolean rationale = false;
            StringBuilder names = new StringBuilder();
            for (Permission p : each) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives onRequestPermissionsResult. */
    public static class RxPermissionsFragment extends android.app.Fragment {

        private static final int REQUEST_CODE = 42;

        private final List<PublishSubject<Permission>> pendingSubjects = new ArrayList<>();
        private final List<String[]> pendingAll = new ArrayList<>();

        public RxPermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Permission> request(String[] all, String[] missing) {
            PublishSubject<Permission> subject = PublishSubject.create();
            pendingSubjects.add(subject);
            pendingAll.add(all);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(missing, REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), missing, REQUEST_CODE);
            }
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pendingSubjects.isEmpty()) {
                return;
            }
            PublishSubject<Permission> subject = pendingSubjects.remove(0);
            String[] all = pendingAll.remove(0);
            Activity activity = getActivity();
            for (String p : all) {
                boolean granted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(p)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                boolean rationale = !granted
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                subject.onNext(new Permission(p, granted, rationale));
            }
            subject.onComplete();
        }
    }
}

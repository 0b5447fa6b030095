/*
 * Tracks device connectivity and passes changes on to registered listeners. init must run once
 * before getInstance, which otherwise throws. The constructor registers a receiver for
 * connectivity broadcasts and runs checkNetwork once to seed the state. Both the receiver and
 * checkNetwork lead into notifyStateChanged and notifyInfoChanged. Those two update the shared
 * state and currentNetworkInfo fields and call listeners only when something really changed.
 * Listeners are held weakly and are dropped during a notification pass once they have been
 * collected.
 */
package cn.raldatro.goodearn.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkStatusTracker {
    private static NetworkStatusTracker instance;

    private Context context;
    private NetworkInfo currentNetworkInfo;
    private List<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();
    private NetworkState state;

    public static void init(Context context) {
        // Wrapping the application context keeps the tracker and its receiver from holding on to
        // an activity.
        instance = new NetworkStatusTracker(context.getApplicationContext());
    }

    public static NetworkStatusTracker getInstance() {
        if (instance == null) {
            throw new RuntimeException("NetworkStatusTracker has not been initialized");
        }
        return instance;
    }

    private NetworkStatusTracker(Context context) {
        this.context = context;
        // Field initializers run before the constructor body, so connectivityReceiver is already
        // set when it is registered here.
        this.context.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // state is still null at this point, so the SWITCHING check passes and the first state is
        // always recorded, though no listeners exist yet to hear it.
        this.checkNetwork();
    }

    public enum NetworkState {
        AVAILABLE,
        SWITCHING,
        UNAVAILABLE
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or it may
     * silently stop getting callbacks; null is ignored, and adding the same listener twice stores
     * it twice.
     */
    public void addListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkState state);
        void onNetworkInfoChanged(NetworkInfo info);
    }

    public void checkNetwork() {
        // While a switch is in progress (set by the receiver), manual checks do nothing until a
        // later broadcast moves the state on.
        if (this.state != NetworkState.SWITCHING) {
            ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // A null active network maps to UNAVAILABLE and is also passed on as null info.
                NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
                this.notifyStateChanged(info != null ? NetworkState.AVAILABLE : NetworkState.UNAVAILABLE);
                this.notifyInfoChanged(info);
            } else {
                // Without a ConnectivityManager only the state changes; currentNetworkInfo is left
                // as it was.
                this.notifyStateChanged(NetworkState.UNAVAILABLE);
            }
        }
    }

    private void  notifyStateChanged(NetworkState state) {
        // Only a real change notifies listeners; for example, AVAILABLE followed by AVAILABLE
        // calls no listener.
        if (state != this.state) {
            this.state = state;
            // Removing through the iterator drops collected listeners during the same pass without
            // a concurrent modification error.
            Iterator<WeakReference<NetworkStateListener>> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                WeakReference<NetworkStateListener> listenerRef = iterator.next();
                NetworkStateListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onNetworkStateChanged(this.state);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyInfoChanged(NetworkInfo info) {
        // This compares references, so a new NetworkInfo object for the same network still passes
        // and goes on to the type test below.
        if (this.currentNetworkInfo != info) {
            NetworkInfo oldNetworkInfo = this.currentNetworkInfo;
            this.currentNetworkInfo = info;
            // Listeners hear of the change when either side is null or the type or subtype differ.
            // A fresh WIFI object replacing an old WIFI one updates the field silently, while a
            // WIFI to MOBILE change notifies.
            if (this.currentNetworkInfo == null || oldNetworkInfo == null || oldNetworkInfo.getType() != this.currentNetworkInfo.getType() || oldNetworkInfo.getSubtype() != this.currentNetworkInfo.getSubtype()) {
                Iterator<WeakReference<NetworkStateListener>> iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    WeakReference<NetworkStateListener> listenerRef = iterator.next();
                    NetworkStateListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onNetworkInfoChanged(this.currentNetworkInfo);
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Handles the CONNECTIVITY_ACTION broadcasts registered in the constructor.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info;
            // noConnectivity with an otherNetwork extra is treated as a switch (SWITCHING);
            // without that extra it is treated as UNAVAILABLE.
            if (intent.getBooleanExtra("noConnectivity", false)) {
                if (intent.getParcelableExtra("otherNetwork") == null) {
                    NetworkStatusTracker.this.notifyStateChanged(NetworkState.UNAVAILABLE);
                } else {
                    NetworkStatusTracker.this.notifyStateChanged(NetworkState.SWITCHING);
                }

                // Info is cleared in both no-connectivity cases, so listeners whose info was
                // non-null receive null.
                NetworkStatusTracker.this.notifyInfoChanged(null);
            } else {
                // Otherwise the active network is queried fresh instead of being read from the
                // intent's extras.
                info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                NetworkStatusTracker.this.notifyStateChanged(info != null ? NetworkState.AVAILABLE : NetworkState.UNAVAILABLE);
                NetworkStatusTracker.this.notifyInfoChanged(info);
            }

        }
    };
}

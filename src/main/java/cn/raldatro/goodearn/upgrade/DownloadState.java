package cn.raldatro.goodearn.upgrade;

/**
 * Six download lifecycle states, constants only, with no attached values.
 */
public enum DownloadState {
    WAIT, STARTED, PAUSED, COMPLETE, CANCELED, ERROR
}

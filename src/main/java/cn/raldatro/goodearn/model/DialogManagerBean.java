/*
 * Holds dialog-related flags, a time value and a notice id as plain fields with getters and
 * setters and no logic. Because it is Serializable, adding, removing or retyping fields changes
 * its serialized form.
 */
package cn.raldatro.goodearn.model;

import java.io.Serializable;

public class DialogManagerBean implements Serializable {
    /**
     * Defaults to 0 until set; this class fixes no unit for it.
     */
    private long lastCheckNotifyPerTime;
    private boolean notifyPermissionLock;
    private boolean clipBoardLock;
    /**
     * Starts at -1, unlike the other fields, which default to 0 or false.
     */
    private int officeNoticeId = -1;

    public long getLastCheckNotifyPerTime() {
        return lastCheckNotifyPerTime;
    }

    public void setLastCheckNotifyPerTime(long lastCheckNotifyPerTime) {
        this.lastCheckNotifyPerTime = lastCheckNotifyPerTime;
    }

    public boolean isNotifyPermissionLock() {
        return notifyPermissionLock;
    }

    public void setNotifyPermissionLock(boolean notifyPermissionLock) {
        this.notifyPermissionLock = notifyPermissionLock;
    }

    public boolean isClipBoardLock() {
        return clipBoardLock;
    }

    public void setClipBoardLock(boolean clipBoardLock) {
        this.clipBoardLock = clipBoardLock;
    }

    public int getOfficeNoticeId() {
        return officeNoticeId;
    }

    public void setOfficeNoticeId(int officeNoticeId) {
        this.officeNoticeId = officeNoticeId;
    }
}

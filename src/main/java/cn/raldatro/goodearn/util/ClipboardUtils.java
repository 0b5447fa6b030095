/*
 * Static helpers that write plain text to the system clipboard, read it back, and clear it through
 * ClipboardManager.
 */
package cn.raldatro.goodearn.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * 复制文本到系统剪切板
     * @param text
     */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content itself is the given CharSequence.
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 获取文本
     * @return 文本内容
     */
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first item is read; coerceToText also turns URI or intent items into text.
            return clipData.getItemAt(0).coerceToText(context);
        }

        // null means the clipboard held no clip or an empty one.
        return null;
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // The current clip is set again and then text is set to null; any exception on the
                // way is swallowed, so clearing never throws to the caller.
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception e) {
                // 清空失败时忽略
            }
        }
    }

}

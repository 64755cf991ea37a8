/*
 * AlertDialog subclass that forces the inverted background in both constructors. It can add one
 * positive button, labelled with the platform's cancel string, that only closes the dialog.
 */
package com.peldato.dsr.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 継承し独自拡張したAlertDialog
 */
public class AmiAlertDialog extends AlertDialog {

    public AmiAlertDialog(Context context) {
        super(context);
        setInverseBackgroundForced(true);   // 背景を反転表示に固定
    }

    public AmiAlertDialog(Context context, int theme) {
        super(context, theme);
        setInverseBackgroundForced(true);   // 背景を反転表示に固定
    }

    /*
     * "キャンセル"のボタンを設定
     * 押下時は標準動作
     */
    public void setCancelButton() {
        // リソースより"キャンセル"に表示されるラベルを取得
        String cancelString = getContext().getResources().getString(android.R.string.cancel);

        // 空リスナーを作成
        OnClickListener listener = new OnClickListener() {
            // Left empty because clicking an AlertDialog button already dismisses the dialog.
            public void onClick(DialogInterface arg0, int arg1) {
                // 押下時は標準動作。なにもしない
            }
        };

        // ボタン設定
        setButton(AlertDialog.BUTTON_POSITIVE, cancelString, listener);
    }
}

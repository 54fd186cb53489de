package com.pelroria.yelps.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.pelroria.yelps.R;

/**
 * The app's loading dialog: a ProgressDialog whose content is replaced by the progress_dialog
 * layout on a transparent window. It can be cancelled with the back key but not by touching
 * outside.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Creates a new, not yet shown, loading dialog for the given activity context.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        // Each call creates a new dialog, which the caller shows and dismisses.
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // The back key cancels the dialog, but a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so this layout replaces the one ProgressDialog sets up.
        setContentView(R.layout.progress_dialog);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the layout visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

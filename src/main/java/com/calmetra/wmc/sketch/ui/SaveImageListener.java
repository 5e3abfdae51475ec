/*
 * Action listener that renders the sketch into a bitmap the size of the content and saves it
 * through the fragment. It first runs the sketch controller's pending action, clears highlights
 * and hides the trash view. It then hands the saved path back to the calling activity with an OK
 * result and finishes that activity.
 */
package com.calmetra.wmc.sketch.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

class SaveImageListener implements ActionItem.OnActionListener {

    final SelfieStickerFragment fragment;

    SaveImageListener(final SelfieStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // These steps run before drawing so that highlights and the trash view do not end up in
        // the saved image.
        fragment.sketchController.runPendingAction();
        fragment.sketchLayer.clearHighlight();
        fragment.faceLayer.clearHighlight();
        fragment.layerController.setTrashVisibility(View.GONE);

        final Bitmap savedImage = Bitmap.createBitmap(
                fragment.components.getContentSize().getWidth(),
                fragment.components.getContentSize().getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(savedImage);
        // The background is drawn before the translate so it fills the whole bitmap; with no
        // background, the bitmap is filled white instead.
        if (fragment.rootLayout.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        else {
            fragment.rootLayout.getBackground().draw(canvas);
        }
        canvas.save();
        // shift the layout up so the vertically centered image lands at the top of the bitmap
        final float translate = -((fragment.rootLayout.getHeight() - fragment.components.getContentSize().getHeight()) / 2F);
        canvas.translate(0, translate);
        fragment.rootLayout.draw(canvas);
        canvas.restore();

        if (savedImage != null) {
            final Intent intent = new Intent();
            // The path returned by saveToGallery is passed back to the caller under this extra
            // key.
            intent.putExtra("com.singtel.wavee.release.intent.extra.FILE_PATH", fragment.saveToGallery(savedImage));
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
        else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "Error Saving image", Toast.LENGTH_SHORT)
                    .show();
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, fragment.TAG, "Error Saving Image");
        }
    }

}
